package com.db.chart.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the chart library's line data set and its drawing settings. */
public class LineSet {
    final List<Point> points = new ArrayList<Point>();
    public int color;
    public int fill;
    public int dotsColor;
    public boolean smooth;
    public float dotsRadius;
    public float thickness;

    public void addPoint(Point point) {
        points.add(point);
    }

    public List<Point> getPoints() {
        return points;
    }

    public LineSet setColor(int color) {
        this.color = color;
        return this;
    }

    public LineSet setFill(int fill) {
        this.fill = fill;
        return this;
    }

    public LineSet setDotsColor(int dotsColor) {
        this.dotsColor = dotsColor;
        return this;
    }

    /**
     * Kept but never drawn: the stub chart draws straight segments, while the library draws a
     * curve through the points.
     */
    public LineSet setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public LineSet setDotsRadius(float dotsRadius) {
        this.dotsRadius = dotsRadius;
        return this;
    }

    public LineSet setThickness(float thickness) {
        this.thickness = thickness;
        return this;
    }
}
