/*
 * Handles an IP geolocation reply for the weather screen by saving the reported IP and coordinates
 * as the automatic location; unlike the loader's IP callback, it starts no weather request.
 */
package com.zenbenor.weather;

import com.google.gson.Gson;
import com.zenbenor.icon.bean.IPBean;
import com.zenbenor.icon.util.AnalyticsTracker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class IpLocationCallback implements Callback {
    final WeatherActivity activity;
    IpLocationCallback(WeatherActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) {
        Gson gson = new Gson();
        try {
            IPBean ipBean = gson.fromJson((response.body()).string(),
                    IPBean.class);
            // Gson returns null for an empty body, so a failed request, an empty body or a parse
            // error saves nothing.
            if(ipBean != null){
                AnalyticsTracker.getInstance(activity).logEvent("新用户","ip定位成功");
                PreferenceHelper.saveUserIp(activity,ipBean.getQuery());
                PreferenceHelper.saveAutoLocationIp(activity,ipBean.getLat(),ipBean.getLon());
            }
        } catch (Exception e) {

        }
    }
}
