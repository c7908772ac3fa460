/*
 * Handles the reverse-geocode reply that LocationHelper requests for languages other than English.
 * It takes the short name of the third address component of the first result as the city name. It
 * saves that name with a fixed location id of 5 and starts the weather fetch for the captured
 * coordinates. A network failure is broadcast through WeatherLoader. A parse error, an empty
 * result list or fewer than three components ends the call without storing, fetching or
 * broadcasting anything.
 */
package com.zenbenor.weather;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenbenor.icon.bean.CityNameBean;
import com.zenbenor.icon.util.AnalyticsTracker;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CityNameCallback implements Callback {


    final LocationHelper locationHelper;
    final double latitude;
    final double longitude;

    CityNameCallback(final LocationHelper locationHelper, final double latitude, final double longitude) {
        this.locationHelper = locationHelper;
        this.latitude = latitude;
        this.longitude = longitude;

    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        WeatherLoader.broadcastFailure(locationHelper.context);
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        Gson gson = new Gson();
        CityNameBean cityNameBean;
        try {
            cityNameBean = gson.fromJson(response.body().string(), CityNameBean.class);
            // hasResult ends up true only when the bean parsed and holds at least one result; the
            // && short-circuits, so getResults() is never called on a null bean.
            boolean hasResult = false;

            if (cityNameBean != null) {
                hasResult = true;
            }
            hasResult = hasResult && cityNameBean.getResults().size() > 0;

            if (hasResult) {
                List<CityNameBean.ResultsBean.AddressComponentsBean> address_components = cityNameBean.getResults().get(0).getAddress_components();
                // Index 2 needs at least three components; a first result with only two stores
                // nothing and fetches nothing.
                if (address_components.size() > 2) {
                    String cityName = address_components.get(2).getShort_name();
                    PreferenceHelper.saveCityName(locationHelper.context, cityName);
                    // The id stored here is the constant 5, not a value from the response, whereas
                    // CityIdCallback stores the parsed id.
                    PreferenceHelper.saveAutoLocationId(locationHelper.context, 5);

                    WeatherLoader.getInstance().fetchWeather(latitude, longitude, locationHelper.context, false, 5, cityName);

                    AnalyticsTracker.getInstance(locationHelper.context).logEvent("自动定位请求天气new", "成功");
                    if (PreferenceHelper.isFirstOpenApp(locationHelper.context)) {
                        AnalyticsTracker.getInstance(locationHelper.context).logEvent("第一次进入new", "所有数据加载成功");
                    }
                }
            }
        } catch (IllegalStateException ignored) {

        } catch (JsonSyntaxException ignored) {

        }
    }
}
