/*
 * Forwards each debounced click on the bound view to the activity's onViewClicked without passing
 * the view, so every bound view shares one handler.
 */
package com.zenbenor.weather;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ViewClickListener extends DebouncingOnClickListener {
    final WeatherActivity_ViewBinding binding;
    final WeatherActivity activity;

    ViewClickListener(WeatherActivity_ViewBinding binding, WeatherActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked();
    }
}
