/*
 * Handles the reverse-geocoding reply for a coordinate pair. It takes a city name from the first
 * result, stores it with the fixed auto-location id 5, and asks the loader for the forecast at the
 * same coordinates. A transport failure ends the refresh through broadcastFailure.
 */
package com.zenbenor.weather;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenbenor.icon.bean.CityNameBean;
import com.zenbenor.icon.util.AnalyticsTracker;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class GeocodeCallback implements Callback {
    final WeatherLoader loader;
    final Context context;
    /**
     * These are the coordinates of the original lookup, reused for the forecast request so the
     * forecast matches the geocoded city.
     */
    final float lat;
    final float lon;

    GeocodeCallback(WeatherLoader loader, Context context, float lat, float lon) {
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
            CityNameBean cityNameBean = gson.fromJson((response.body()).string(),
                    CityNameBean.class);
            if (cityNameBean != null && cityNameBean.getResults() != null && cityNameBean.getResults().size() > 0) {
                List<CityNameBean.ResultsBean.AddressComponentsBean> address_components = cityNameBean.getResults().get(0).getAddress_components();
                // At least three components are needed because index 2 is read; with two
                // components nothing is saved or fetched, and no broadcast is sent.
                if (address_components.size() > 2)
                {
                    String city = address_components.get(2).getShort_name();
                    PreferenceHelper.saveAutoLocationId(context,5);
                    PreferenceHelper.saveCityName(context,city);
                    // Goes through the singleton rather than the loader field; singleMode is
                    // false, so a later no-network failure sends the general fail action.
                    WeatherLoader.getInstance().fetchWeather(
                            lat, lon,
                            context, false, 5, city);
                    AnalyticsTracker.getInstance(context)
                            .logEvent("自动定位请求天气new", "成功");
                    if (PreferenceHelper.isFirstOpenApp(context)) {
                        AnalyticsTracker.getInstance(context).logEvent("第一次进入new", "所有数据加载成功");
                    }
                }
            }
        } catch (IllegalStateException ignored) {

        } catch (JsonSyntaxException ignored) {

        }
    }
}
