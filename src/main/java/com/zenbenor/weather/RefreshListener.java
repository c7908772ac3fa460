/*
 * On a swipe-to-refresh gesture, marks WeatherLoader as refreshing, reloads the weather with the
 * activity's retry limit, and then reloads the activity's icon data.
 */
package com.zenbenor.weather;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final WeatherActivity activity;

    RefreshListener(final WeatherActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefresh() {
        WeatherLoader.getInstance().setRefreshing(true);
        WeatherLoader.refreshWeather(activity, activity.maxRetry);
        activity.loadIconData();
    }
}
