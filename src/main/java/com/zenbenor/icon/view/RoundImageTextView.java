package com.zenbenor.icon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download overlay for an icon: a dark cover over the part not yet downloaded (progress 0..100)
 * and in the middle the percentage while it runs, else the label.
 */
public class RoundImageTextView extends View {
	private final Paint cover = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;
	private String text = "";


	public RoundImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cover.setColor(Color.argb(160, 0, 0, 0));
		label.setColor(Color.WHITE);
		label.setTextAlign(Paint.Align.CENTER);
		label.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, cover);
		String shown = progress > 0 ? progress + "%" : text;
		canvas.drawText(shown, getWidth() / 2f, (getHeight() - label.ascent() - label.descent()) / 2f, label);
	}
}
