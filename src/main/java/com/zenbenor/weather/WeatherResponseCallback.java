package com.zenbenor.weather;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Saves the raw forecast JSON before broadcasting, so receivers can read it from preferences. A
 * failed request or an error status saves nothing and broadcasts the failure.
 */
class WeatherResponseCallback implements Callback {
    final WeatherLoader loader;
    final Context context;
    WeatherResponseCallback(WeatherLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        WeatherLoader.broadcastFailure(context);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String data = response.body().string();
        if (!response.isSuccessful()) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }

        Intent intent = new Intent();
        PreferenceHelper.saveWeatherData(context,data);
        // Picks the refresh or success action from the static flag, then clears the flag for the
        // next request.
        if (WeatherLoader.refreshing) {
            intent.setAction("weather_refresh_action");
        } else {
            intent.setAction("weather_success_action");
        }
        WeatherLoader.refreshing = false;
        context.sendBroadcast(intent);

        // Sent on every successful response, after the main broadcast.
        context.sendBroadcast(new Intent("com.tools.dminibrowser.update_weather_action"));

    }
}
