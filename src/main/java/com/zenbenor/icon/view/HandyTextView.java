package com.zenbenor.icon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView used by the custom toast. */
public class HandyTextView extends TextView {
	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
