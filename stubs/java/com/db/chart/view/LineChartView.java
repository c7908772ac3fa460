package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.model.Point;

import java.util.List;

/**
 * Stand-in for the chart library's line chart: each set is drawn as a line with dots, scaled
 * between the axis border values, with the value and symbol above points that show their top.
 */
public class LineChartView extends ChartView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = Tools.fromDpToPx(12);
        float top = textSize * 2;
        float bottom = getHeight() - textSize;
        float range = Math.max(1, maxValue - minValue);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (LineSet set : data) {
            List<Point> points = set.getPoints();
            float[] xs = new float[points.size()];
            float[] ys = new float[points.size()];
            for (int i = 0; i < points.size(); i++) {
                xs[i] = borderSpacing + (getWidth() - 2 * borderSpacing) * (i + 0.5f) / points.size();
                ys[i] = bottom - (bottom - top) * (points.get(i).getValue() - minValue) / range;
            }
            // The set's fill is never read here, so no area under the line is painted as the
            // library does.
            paint.setColor(set.color);
            paint.setStrokeWidth(set.thickness);
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
            }
            for (int i = 0; i < points.size(); i++) {
                paint.setColor(set.dotsColor);
                canvas.drawCircle(xs[i], ys[i], set.dotsRadius, paint);
                if (points.get(i).isShowTop()) {
                    paint.setColor(set.color);
                    canvas.drawText((int) points.get(i).getValue() + symbol, xs[i], ys[i] - set.dotsRadius - textSize / 2, paint);
                }
            }
        }
    }
}
