/*
 * Lets the weather activity react to loader broadcasts by action string. The success and refresh
 * actions both reload the cached weather and stop the refresh indicator, and refresh also shows a
 * success toast. The failure action shows a failure toast and only stops the indicator. Any other
 * action is ignored.
 */
package com.zenbenor.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zenbenor.icon.R;

class WeatherReceiver extends BroadcastReceiver {
    final WeatherActivity activity;

    WeatherReceiver(final WeatherActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("weather_success_action")) {
            activity.loadCachedWeather();
            activity.stopRefreshing();
        } else if (intent.getAction().equals("weather_refresh_action")) {
            Toast.makeText(activity, R.string.refresh_uccess, Toast.LENGTH_LONG).show();
            activity.loadCachedWeather();
            activity.stopRefreshing();
        } else if (intent.getAction().equals("weather_fail_action")) {

            Toast.makeText(activity, R.string.fail, Toast.LENGTH_LONG).show();
            activity.stopRefreshing();
        }
    }
}
