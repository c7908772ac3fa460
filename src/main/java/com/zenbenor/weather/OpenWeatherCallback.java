/*
 * Handles the city lookup used for English locales: it logs and stores the returned city name and
 * id, then requests the forecast for the original coordinates. A transport failure broadcasts the
 * refresh failure; a null result is only logged.
 */
package com.zenbenor.weather;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenbenor.icon.bean.CityANDIdBean;
import com.zenbenor.icon.util.AnalyticsTracker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class OpenWeatherCallback implements Callback{
    final WeatherLoader loader;
    final Context context;
    final float lat;
    final float lon;

    OpenWeatherCallback(WeatherLoader loader, Context context, float lat, float lon) {
        this.loader = loader;
        this.context = context;
        this.lat = lat;
        this.lon = lon;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        WeatherLoader.broadcastFailure(context);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Gson gson = new Gson();
        try {
            CityANDIdBean cityANDIdBean = gson.fromJson((response.body()).string(),
                    CityANDIdBean.class);

            // Gson returns null for an empty body, which takes the else branch; a malformed body
            // is caught below and ends with no broadcast.
            if (cityANDIdBean != null) {
                String city = cityANDIdBean.getName();
                AnalyticsTracker.getInstance(context)
                        .logEvent("定位的城市", city);
                // The id from the service is saved as the auto-location id, while fetchWeather
                // below still receives the fixed id 5.
                int id = cityANDIdBean.getId();
                PreferenceHelper.saveAutoLocationId(context,id);
                PreferenceHelper.saveCityName(context,city);
                // Coordinates come from the fields, not the response, so the forecast uses exactly
                // the position that was looked up.
                WeatherLoader.getInstance().fetchWeather(
                        lat, lon,
                        context, false, 5, city);
                AnalyticsTracker.getInstance(context).logEvent(
                        "自动定位请求天气new", "成功");
                if(PreferenceHelper.isFirstOpenApp(context)){
                    AnalyticsTracker.getInstance(context).logEvent("第一次进入new","所有数据加载成功");
                }
            } else {
                AnalyticsTracker.getInstance(context).logEvent(
                        "自动定位请求天气new", "cityANDIdBean==null");
            }
        } catch (IllegalStateException ignored) {

        } catch (JsonSyntaxException ignored) {

        }
    }
}
