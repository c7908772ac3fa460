package com.githang.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** Stand-in for the status bar tinting library. */
public class StatusBarCompat {
    public static void setStatusBarColor(Activity activity, int color) {
        // Below API 21 this does nothing, while the library also tints on API 19.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
