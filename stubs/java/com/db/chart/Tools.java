package com.db.chart;

import android.content.res.Resources;

/** Stand-in for the chart library's helpers. */
public class Tools {
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
