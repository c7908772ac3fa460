package com.db.chart.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.db.chart.model.LineSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's base chart: data sets, axis range and symbol. It draws no axes
 * or grid, so those settings are accepted and not kept.
 */
public abstract class ChartView extends View {
    public enum GridType {
        NONE, FULL, VERTICAL, HORIZONTAL
    }

    protected final List<LineSet> data = new ArrayList<LineSet>();
    protected int minValue = 0;
    protected int maxValue = 100;
    protected float borderSpacing;
    protected String symbol = "";

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addData(LineSet set) {
        data.add(set);
    }

    public void reset() {
        data.clear();
        invalidate();
    }

    public void show() {
        invalidate();
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public ChartView setXAxis(boolean visible) {
        return this;
    }

    public ChartView setYAxis(boolean visible) {
        return this;
    }

    public ChartView setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        return this;
    }

    /**
     * The step argument is dropped here, while the library uses it to space the axis labels.
     */
    public ChartView setAxisBorderValues(int min, int max, int step) {
        minValue = min;
        maxValue = max;
        return this;
    }

    public ChartView setGrid(GridType type, Paint paint) {
        return this;
    }

    public ChartView setXYvisible(boolean visible) {
        return this;
    }
}
