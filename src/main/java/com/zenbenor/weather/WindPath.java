/*
 * Paints a white, three-bladed rotor scaled to the view's width. One teardrop blade path is
 * rebuilt on each draw and stamped three times at 120° steps around a hub. A disc is then drawn
 * over the hub to cover the blade roots.
 */
package com.zenbenor.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the three-bladed rotor that sits on top of PillarView, using the same 496 px reference
 * width to place its hub.
 */
public class WindPath extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path blade = new Path();


    public WindPath(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    private float scaleByWidth(float value) {
        // Maps a length on the 496-wide reference onto the real width; at 248 px wide, 40 becomes
        // 20.
        return (value * getWidth()) / 496.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth() / 2 is integer division, so a 497 px view puts the hub at x 248.
        float cx = getWidth() / 2;
        // The hub sits 40 reference units below the square's centre, so the blade tip, 220 units
        // above the hub, lands 180 units above centre.
        float cy = getWidth() / 2 + scaleByWidth(40);
        blade.reset();
        blade.moveTo(cx, cy);
        blade.quadTo(cx - scaleByWidth(30), cy - scaleByWidth(110), cx, cy - scaleByWidth(220));
        blade.quadTo(cx + scaleByWidth(20), cy - scaleByWidth(110), cx, cy);
        blade.close();
        for (int i = 0; i < 3; i++) {
            // Saving and restoring around each rotation keeps the turns from adding up; the blades
            // stay at 0°, 120° and 240°.
            canvas.save();
            canvas.rotate(120 * i, cx, cy);
            canvas.drawPath(blade, paint);
            canvas.restore();
        }
        canvas.drawCircle(cx, cy, scaleByWidth(16), paint);
    }
}
