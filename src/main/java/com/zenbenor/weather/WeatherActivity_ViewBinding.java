/*
 * Connects WeatherActivity's annotated fields to views in an inflated layout. The constructor
 * looks up each view by id in source, checks its type, stores it on the target and wires the close
 * icon to onViewClicked. unbind reverses this: it nulls every field, detaches the click listener
 * and drops the target, so a binding can be cleared only once.
 */
package com.zenbenor.weather;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbenor.icon.R;
import com.zenbenor.icon.pullgridview.PullToRefreshGridView;

public class WeatherActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private WeatherActivity target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor.
   */
  private View ivCloseView;

  /**
   * Runs on the main thread. Each lookup throws when the id is missing or the view has another
   * type, and the description string names the field in that message, so the layout must contain
   * every one of these views.
   */
  @UiThread
  public WeatherActivity_ViewBinding(final WeatherActivity target, View source) {
    this.target = target;

    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_weather_bg, "field 'mLlBg'", LinearLayout.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.today_top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mTemp = Utils.findRequiredViewAsType(source, R.id.today_weather_temp, "field 'mTemp'", TextView.class);
    target.mStates = Utils.findRequiredViewAsType(source, R.id.today_weather_states, "field 'mStates'", TextView.class);
    target.mTempMin = Utils.findRequiredViewAsType(source, R.id.today_weather_min, "field 'mTempMin'", TextView.class);
    target.mTempMax = Utils.findRequiredViewAsType(source, R.id.today_weather_max, "field 'mTempMax'", TextView.class);
    target.mSunriseText = Utils.findRequiredViewAsType(source, R.id.tv_sunrise_content, "field 'mSunriseText'", TextView.class);
    target.mSunsetText = Utils.findRequiredViewAsType(source, R.id.tv_sunset_content, "field 'mSunsetText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'mHumidityText'", TextView.class);
    target.mPressureText = Utils.findRequiredViewAsType(source, R.id.pressure_text, "field 'mPressureText'", TextView.class);
    target.mVisibilityText = Utils.findRequiredViewAsType(source, R.id.visibility_text, "field 'mVisibilityText'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mWeatherIcon = Utils.findRequiredViewAsType(source, R.id.today_weather_icon, "field 'mWeatherIcon'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeTextView'", TextView.class);
    target.mHourChartView = Utils.findRequiredViewAsType(source, R.id.hourChartView, "field 'mHourChartView'", TempGraphView.class);
    target.mDayChartView = Utils.findRequiredViewAsType(source, R.id.dayChartView, "field 'mDayChartView'", TempGraphView.class);
    target.mWindText = Utils.findRequiredViewAsType(source, R.id.wind_speed, "field 'mWindText'", TextView.class);
    target.mWindText2 = Utils.findRequiredViewAsType(source, R.id.wind_speed2, "field 'mWindText2'", TextView.class);
    target.mFeelsLike = Utils.findRequiredViewAsType(source, R.id.today_weather_feelslike, "field 'mFeelsLike'", TextView.class);
    target.mRefreshTime = Utils.findRequiredViewAsType(source, R.id.refresh_time, "field 'mRefreshTime'", TextView.class);
    target.mDatalayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'mDatalayout'", LinearLayout.class);
    target.mFlAd = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mFlAd'", FrameLayout.class);
    target.mDataSorce = Utils.findRequiredViewAsType(source, R.id.data_source, "field 'mDataSorce'", TextView.class);
    target.mWindPath = Utils.findRequiredViewAsType(source, R.id.windPath, "field 'mWindPath'", WindPath.class);
    // A plain lookup comes first, then a cast, because this one view needs both a field and a
    // click listener.
    View view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener ignores repeat clicks until the main thread re-enables it, so a fast
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The remaining lookups follow the same required-view rule as those above.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlTemp = Utils.findRequiredViewAsType(source, R.id.ll_temp, "field 'mLlTemp'", LinearLayout.class);
    target.mLineView = Utils.findRequiredViewAsType(source, R.id.line_view, "field 'mLineView'", ImageView.class);
    target.mWindLayout = Utils.findRequiredViewAsType(source, R.id.windLayout, "field 'mWindLayout'", FrameLayout.class);
    target.mAdViewffff = Utils.findRequiredViewAsType(source, R.id.adViewffff, "field 'mAdViewffff'", FrameLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_apk, "field 'mGridView'", PullToRefreshGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call trips the guard above.
    this.target = null;

    // Releases every view reference, so the activity no longer holds any of them after unbinding.
    target.mLlBg = null;
    target.mTopLayout = null;
    target.mTemp = null;
    target.mStates = null;
    target.mTempMin = null;
    target.mTempMax = null;
    target.mSunriseText = null;
    target.mSunsetText = null;
    target.mHumidityText = null;
    target.mPressureText = null;
    target.mVisibilityText = null;
    target.mRefreshLayout = null;
    target.mWeatherIcon = null;
    target.mScrollView = null;
    target.mTimeTextView = null;
    target.mHourChartView = null;
    target.mDayChartView = null;
    target.mWindText = null;
    target.mWindText2 = null;
    target.mFeelsLike = null;
    target.mRefreshTime = null;
    target.mDatalayout = null;
    target.mFlAd = null;
    target.mDataSorce = null;
    target.mWindPath = null;
    target.mIvClose = null;
    target.mTvTitle = null;
    target.mLlTemp = null;
    target.mLineView = null;
    target.mWindLayout = null;
    target.mAdViewffff = null;
    target.mGridView = null;

    // The listener is removed last; through its click callback it held a reference to the target.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
