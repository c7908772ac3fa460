/*
 * Clips the image to a rounded rectangle of the view's full size before the usual drawing runs.
 */
package com.zenbenor.icon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to rounded corners.
 */
public class RoundImageView extends ImageView {
	private final Path clip = new Path();
	private final float borderRadius;


	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp in pixels: on a density-2 screen the corners get a 20 px radius.
		borderRadius = 10 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), borderRadius, borderRadius, Path.Direction.CW);
		// save and restore stop the clip from affecting anything the canvas draws after this view.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
