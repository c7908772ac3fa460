package com.db.chart.model;

/** Stand-in for the chart library's labelled point; showTop draws its value above it. */
public class Point {
    private final String label;
    private final float value;
    private boolean showTop;

    public Point(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }
}
