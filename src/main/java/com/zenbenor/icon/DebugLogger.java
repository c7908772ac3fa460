package com.zenbenor.icon;

import android.util.Log;

public final class DebugLogger {
    private boolean enabled = false;
    private String tag = "LogManager";

    public DebugLogger(String str) {
        if (this.enabled) {
            this.tag = str;
        }
    }

    public void d(String str) {
        if (this.enabled) {
            Log.d(this.tag, str);
        }
    }
}
