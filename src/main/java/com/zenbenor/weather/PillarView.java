/*
 * Custom view that fills a white pillar shape: a narrow flat top centred horizontally, sides
 * flaring outward toward the bottom, and a curved base. onMeasure stores the spec sizes, and
 * onDraw rebuilds the path from them on every pass, with offsets scaled by scaleByWidth.
 */
package com.zenbenor.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PillarView extends View {

    private Path path;
    private Paint paint;

    public PillarView(Context context) {
        this(context, null);
    }

    public PillarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PillarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private int measuredWidth;
    private int measuredHeight;

    private void initPaint(){
        path = new Path();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the spec sizes whatever the mode, so the view fills what the parent offers.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        path.reset();
        // The top edge sits at y = width/2 + 40 scaled, running from centre+10 to centre-10; at a
        // 496 px width the scale is 1, giving points (258, 288) and (238, 288).
        path.moveTo(measuredWidth / 2 + scaleByWidth(10), measuredWidth / 2 + scaleByWidth(40));
        path.lineTo(measuredWidth / 2 - scaleByWidth(10), measuredWidth / 2 + scaleByWidth(40));
        path.lineTo(measuredWidth / 2 - scaleByWidth(20), measuredHeight - scaleByWidth(20));
        // The base curve bends toward (centre, full height) between the lower corners at centre-20
        // and centre+20, which sit 20 scaled units above the bottom.
        path.quadTo(measuredWidth / 2, measuredHeight, measuredWidth / 2 + scaleByWidth(20), measuredHeight - scaleByWidth(20));
        path.close();

        canvas.drawPath(path, paint);

        canvas.restore();
    }

    // Scales a value given for a 496px wide reference layout to the current width
    private float scaleByWidth(float value){
        // Example: at width 248, scaleByWidth(40) = 40 * 248 / 496 = 20.
        return (value * measuredWidth) / 496.0f;
    }
}
