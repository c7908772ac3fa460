/*
 * Handles the IP geolocation reply during auto-location: it stores the reported IP, converts the
 * reported coordinates to floats and starts the city lookup through fetchWeatherByCoords. A failed
 * request does nothing at all.
 */
package com.zenbenor.weather;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenbenor.icon.bean.IPBean;
import com.zenbenor.icon.util.AnalyticsTracker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class IpApiCallback implements Callback {
    final Context context;

    IpApiCallback(Context context) {

        this.context = context;
    }

    @Override
    public void onFailure(Call call, final IOException e) {

    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        Gson gson = new Gson();

        try {
            IPBean ipBean = gson.fromJson((response.body()).string(),
                    IPBean.class);

            if(ipBean != null){
                AnalyticsTracker.getInstance(context).logEvent("新用户","ip定位成功");
                PreferenceHelper.saveUserIp(context,ipBean.getQuery());

                // Coordinates pass through String.valueOf and Float.parseFloat, so they are
                // narrowed to float precision before reaching the loader.
                double lat = Float.parseFloat(String.valueOf(ipBean.getLat()));
                double lon = Float.parseFloat(String.valueOf(ipBean.getLon()));
                WeatherLoader.getInstance().fetchWeatherByCoords(
                        Float.parseFloat(String.valueOf(lat)),
                        Float.parseFloat(String.valueOf(lon)),
                        context);
            }
        } catch (IllegalStateException ignored) {

        } catch (JsonSyntaxException ignored) {

        }
        // This also runs after a caught parse error, so the IP-location flag is set true whether
        // or not a location was obtained.
        PreferenceHelper.setIpLocation(context,true);


    }
}
