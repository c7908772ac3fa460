package com.zenbenor.weather;

import android.os.Handler;
import android.os.Message;

import com.zenbenor.icon.R;
import com.zenbenor.icon.util.ToastUtils;

/**
 * LocationHelper's fallback messages: 0 tells the user that locating failed, 1 falls back to the
 * IP location.
 */
class LocationHandler extends Handler {
    final LocationHelper helper;

    LocationHandler(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                ToastUtils.showToast(R.string.locate_fail);
                break;
            case 1:
                WeatherLoader.fetchIpLocation(helper.context);
                break;
            default:
                break;
        }
    }
}
