/*
 * Reacts to two message codes. Code 100 shows a "no weather information" toast, and code 2000
 * polls once a second for the first-open location saved by LocationHelper. When coordinates
 * appear, the poll fetches weather by them and clears the first-open flag. After more than 10
 * passes without a fix it tries the IP coordinates, and after more than 18 it clears first open
 * and drops every pending message. activity.pendingCount carries the pass count between messages.
 */
package com.zenbenor.weather;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenbenor.icon.R;
import com.zenbenor.icon.util.AnalyticsTracker;

class WeatherHandler extends Handler {
    final WeatherActivity activity;

    WeatherHandler(final WeatherActivity activity) {

        this.activity = activity;
    }



    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 100://获取天气信息为空
                Toast.makeText(activity, R.string.no_tianqi_infomation, Toast.LENGTH_SHORT).show();
                break;
            // Polls for the first-open fix: each pass posts itself again on weatherHandler after
            // 1000 ms until a stop condition below.
            case 2000:
                // getWeatherData returns "" rather than null, so this check passes on every call.
                if (PreferenceHelper.getWeatherData(activity) != null) {
                    String[] loc = PreferenceHelper.getAutoLocationCoords(activity).split(",");
                    // "999.0" is the text getAutoLocationCoords gives for an unset latitude, so
                    // any other value means a fix was saved.
                    if (!"999.0".equals(loc[0])) {
                        AnalyticsTracker.getInstance(activity).logEvent("新用户", "定位成功");
                        WeatherLoader.getInstance().fetchWeatherByCoords(Float.parseFloat(loc[0]), Float.parseFloat(loc[1]), activity);
                        PreferenceHelper.setFirstOpenApp(activity, false);
                    }else {
                        // The next poll is queued before the fallback checks, so it stays pending
                        // unless removeCallbacksAndMessages clears it.
                        activity.pendingCount++;
                        if (activity.weatherHandler != null)
                            activity.weatherHandler.sendEmptyMessageDelayed(2000, 1000);
                        // From the 11th pass on, with network up, the IP coordinates are tried. If
                        // present, weather is fetched, the IP flag is set and every queued
                        // message, including the poll just posted, is dropped. If absent, first
                        // open is cleared but polling goes on.
                        if (activity.pendingCount > 10 && WeatherUtils.isNetworkAvailable(activity)) {
                            AnalyticsTracker.getInstance(activity).logEvent("新用户", "IP请求天气");
                            String[] locIp = PreferenceHelper.getAutoLocationIpCoords(activity).split(",");
                            if (!"999.0".equals(locIp[0])) {
                                PreferenceHelper.setIpLocation(activity, true);
                                WeatherLoader.getInstance().fetchWeatherByCoords(Float.parseFloat(locIp[0]), Float.parseFloat(locIp[1]), activity);
                                if (activity.weatherHandler != null) {
                                    activity.weatherHandler.removeCallbacksAndMessages(null);
                                }
                                break;
                            } else {
                                PreferenceHelper.setFirstOpenApp(activity, false);
                            }
                        }
                        // From the 19th pass on, with network up, polling ends; with no network
                        // the counter keeps growing and polls continue.
                        if (activity.pendingCount > 18 && WeatherUtils.isNetworkAvailable(activity)) {
                            PreferenceHelper.setFirstOpenApp(activity, false);
                            if (activity.weatherHandler != null) {
                                activity.weatherHandler.removeCallbacksAndMessages(null);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }
}
