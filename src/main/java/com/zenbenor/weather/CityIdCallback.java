/*
 * Handles the reply to the coordinate lookup that LocationHelper sends for English-language
 * devices. It parses the JSON body into a city name and numeric id and stores both in preferences.
 * It then asks WeatherLoader for the weather at the latitude and longitude captured when the
 * request was made. A network failure is broadcast through WeatherLoader, and an empty body only
 * logs an analytics event.
 */
package com.zenbenor.weather;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenbenor.icon.bean.CityANDIdBean;
import com.zenbenor.icon.util.AnalyticsTracker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CityIdCallback implements Callback {


    final LocationHelper locationHelper;
    /**
     * The fix the lookup was made for, passed unchanged to the weather fetch so weather and city
     * come from the same point.
     */
    final double latitude;
    final double longitude;

    CityIdCallback(final LocationHelper locationHelper, final double latitude, final double longitude) {
        this.locationHelper = locationHelper;
        this.latitude = latitude;
        this.longitude = longitude;

    }
    /**
     * On failure nothing is stored and no weather fetch starts; the failure is broadcast.
     */
    @Override
    public void onFailure(final Call call, final IOException e) {
        WeatherLoader.broadcastFailure(locationHelper.context);
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        // The body can be read only once, so it is kept as a string for both the log line and the
        // parse.
        String body = response.body().string();
        Log.e("current_location", body);
        Gson gson = new Gson();
        CityANDIdBean cityANDIdBean;

        try {
            cityANDIdBean = gson.fromJson(body, CityANDIdBean.class);
            // Gson returns null for an empty body; that case stores nothing and starts no fetch.
            if (cityANDIdBean != null) {
                String cityName = cityANDIdBean.getName();
                AnalyticsTracker.getInstance(locationHelper.context).logEvent("定位的城市", cityName);
                int id = cityANDIdBean.getId();
                PreferenceHelper.saveCityName(locationHelper.context, cityName);
                // Name and id are both written before the weather fetch starts.
                PreferenceHelper.saveAutoLocationId(locationHelper.context, id);

                WeatherLoader.getInstance().fetchWeather(latitude, longitude, locationHelper.context, false, 5, cityName);

                AnalyticsTracker.getInstance(locationHelper.context).logEvent("自动定位请求天气new", "成功");
                if (PreferenceHelper.isFirstOpenApp(locationHelper.context)) {
                    AnalyticsTracker.getInstance(locationHelper.context).logEvent("第一次进入new", "所有数据加载成功");
                }
            } else {
                AnalyticsTracker.getInstance(locationHelper.context).logEvent("自动定位请求天气new", "cityANDIdBean==null");
            }
        } catch (JsonSyntaxException ignored) {

        }
    }
}
