/*
 * Started service that runs a LocationHelper only when the start intent carries the boolean extra
 * "request" as true, and refuses binding by returning null.
 */
package com.zenbenor.weather;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class MyLocationService extends Service {
    private  final String logTag = getClass().getSimpleName();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(logTag, "onStartCommand");

        // A null intent, as a sticky restart can deliver, or an absent flag returns without
        // locating; both paths return START_STICKY.
        if(intent == null || !intent.getBooleanExtra("request", false)) {
            return START_STICKY;
        }
        LocationHelper helper = new LocationHelper(this);
        helper.startLocating();

        return START_STICKY;
    }
}
