package com.zenbenor.icon;

import android.util.Log;

public final class DebugLogger {
    private boolean enabled = false;
    private String tag = "LogManager";

    public DebugLogger(String tag) {
        if (this.enabled) {
            this.tag = tag;
        }
    }

    public void d(String str) {
        if (this.enabled) {
            Log.d(this.tag, str);
        }
    }
}
