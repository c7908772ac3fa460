/*
 * Drives a weather screen that also lists icon apps in a pull-to-refresh grid. initPage binds the
 * views, starts location lookups from a location service, the fused location API and an IP lookup,
 * and registers timeReceiver for the clock tick and three weather actions. It may then start a
 * weather refresh, shows cached weather from PreferenceHelper and loads the grid. Grid responses
 * arrive through the overridden parseResponse, handleResponse and onRequestError hooks, with
 * cacheLoaded deciding whether a response counts as the first one. onDestroy unregisters the
 * receiver that initPage registered.
 */
package com.zenbenor.weather;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.IconConfig;
import com.zenbenor.icon.R;
import com.zenbenor.icon.adapter.GridViewAdapter;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.bean.WeatherDataBean;
import com.zenbenor.icon.download.DownloadService;
import com.zenbenor.icon.pullgridview.PullToRefreshGridView;
import com.zenbenor.icon.util.AnalyticsTracker;
import com.zenbenor.icon.util.NetworkMonitor;
import com.zenbenor.icon.util.PackageUtils;
import com.zenbenor.icon.util.PrefUtils;
import com.zenbenor.icon.util.ToastUtils;
import com.zenbenor.receiver.NotificationBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Acts as its own connection and failure listener for the GoogleApiClient built in
 * startLocationUpdates.
 */
public class WeatherActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    @BindView(R.id.ll_weather_bg)
    LinearLayout mLlBg;
    @BindView(R.id.today_top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.today_weather_temp)
    TextView mTemp;
    @BindView(R.id.today_weather_states)
    TextView mStates;
    @BindView(R.id.today_weather_min)
    TextView mTempMin;
    @BindView(R.id.today_weather_max)
    TextView mTempMax;
    @BindView(R.id.tv_sunrise_content)
    TextView mSunriseText;
    @BindView(R.id.tv_sunset_content)
    TextView mSunsetText;
    @BindView(R.id.humidity_text)
    TextView mHumidityText;
    @BindView(R.id.pressure_text)
    TextView mPressureText;
    @BindView(R.id.visibility_text)
    TextView mVisibilityText;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.today_weather_icon)
    ImageView mWeatherIcon;
    @BindView(R.id.scrollview)
    NestedScrollView mScrollView;
    @BindView(R.id.time)
    TextView mTimeTextView;
    @BindView(R.id.hourChartView)
    TempGraphView mHourChartView;
    @BindView(R.id.dayChartView)
    TempGraphView mDayChartView;
    @BindView(R.id.wind_speed)
    TextView mWindText;
    @BindView(R.id.wind_speed2)
    TextView mWindText2;
    @BindView(R.id.today_weather_feelslike)
    TextView mFeelsLike;
    @BindView(R.id.refresh_time)
    TextView mRefreshTime;
    @BindView(R.id.data_layout)
    LinearLayout mDatalayout;
    @BindView(R.id.adView)
    FrameLayout mFlAd;
    @BindView(R.id.data_source)
    TextView mDataSorce;
    @BindView(R.id.windPath)
    WindPath mWindPath;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.ll_temp)
    LinearLayout mLlTemp;
    @BindView(R.id.line_view)
    ImageView mLineView;
    @BindView(R.id.windLayout)
    FrameLayout mWindLayout;
    @BindView(R.id.adViewffff)
    FrameLayout mAdViewffff;
    @BindView(R.id.grid_apk)
    PullToRefreshGridView mGridView;
    /**
     * Holds the icon list. It is created in initAdapter, which must run before loadIconData,
     * parseResponse or onRequestError touch it.
     */
    GridViewAdapter adapter;
    /**
     * Scratch list filled with IconConfig.EMPTY_ICONS when no server data can be shown; each
     * fallback replaces it with a new list.
     */
    private List<IconPo> icons;
    /**
     * Last weather parsed from the cached JSON; it stays null when nothing is cached or the first
     * parse fails.
     */
    private WeatherDataBean weatherData;
    private IntentFilter intentFilter;
    private String weatherIcon;
    private boolean hasBomb;
    private Location location;
    private GoogleApiClient apiClient;
    /**
     * Simple class name, used as the tag for response logging.
     */
    private final String logTag = getClass().getSimpleName();

    //刷新天气预报，最大重试次数
    int maxRetry = 5;

    private boolean isLoading = false;
    private boolean isRefreshing = false;
    private int retryCount = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_weather;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Must come first, because every later step in this method reads bound views.
        ButterKnife.bind(this);
        AnalyticsTracker.getInstance(this).logEvent("屏幕浏览天气界面", "页面开启");
        startLocationUpdates();
        DownloadService.bind(this);
        // Handles the launch intent, which the system does not pass to onNewIntent itself.
        onNewIntent(getIntent());
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("weather_fail_action");
        intentFilter.addAction("weather_refresh_action");
        intentFilter.addAction("weather_success_action");
        // Paired with unregisterReceiver in onDestroy. ACTION_TIME_TICK is sent once a minute, so
        // the receiver fires regularly while it is registered.
        registerReceiver(timeReceiver, intentFilter);
        // An automatic refresh is considered only when the stored auto-refresh time is 0 and this
        // is not the first app open.
        if (PreferenceHelper.getAutoRefreshTime(this) == 0 && !PreferenceHelper.isFirstOpenApp(this)){
            // 10*60*1000 is 600000 ms, ten minutes. A refresh stored 12 minutes ago gives 720000 >
            // 600000 and triggers a new one, while one stored 5 minutes ago does not. The
            // first-enter flag is cleared before refreshing, so later visits skip this branch.
            if (System.currentTimeMillis() - PreferenceHelper.getRefreshTime(this) > 10*60*1000
                    && PreferenceHelper.isFirstEnter(this)) {
                //刷新天气预报
                PreferenceHelper.setFirstEnter(this,false);
                WeatherLoader.refreshWeather(WeatherActivity.this,maxRetry);
            }

        }
        // Cached values fill the screen until fresh weather arrives.
        loadCachedWeather();
        initAdapter();

        loadIconData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the grid rows each time the activity returns to the foreground.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        adapter = new GridViewAdapter();
        adapter.attach(this);
        mGridView.setAdapter(adapter);
        // Item taps go to IconItemClickListener, which receives this activity.
        mGridView.setOnItemClickListener(new IconItemClickListener(this));
    }

    final void loadIconData() {
        // Four outcomes. Offline with the APP_INIT flag shows rows from the database. Offline
        // without it shows the default icons and a no-network toast. Online shows database rows
        // first when the flag is set, then always calls loadData.
        if (AppMarketApplication.getInstance().connectionMonitor.getNetworkType() == NetworkMonitor.NetworkType.NONE) {
            if (PrefUtils.getBoolean(this,
                    "com.kxwicon.android.utils.APP_INIT")) {
                adapter.loadFromDb();
            } else {
                icons = new ArrayList<>();
                fillDefaultIcons();
                adapter.addIcons(icons);
                showToast(R.string.net_disable);
            }

        } else {
            if (PrefUtils.getBoolean(this,
                    "com.kxwicon.android.utils.APP_INIT")) {
                adapter.loadFromDb();
            }
            loadData();

        }
    }

    private void fillDefaultIcons() {
        // Copies the default array entry by entry into icons; an empty array leaves icons empty.
        IconPo[] iconsOnly = IconConfig.EMPTY_ICONS;
        for (int i = 0; i < iconsOnly.length; i++) {
            icons.add(iconsOnly[i]);
        }
    }


    /**
     * Last value from adapter.parseData, kept in a field as well as returned.
     */
    private int parseResult = 0;

    /**
     * Feeds the raw response to the adapter. A result of -1 or any positive count reloads rows
     * from the database; 0 leaves the grid as it is.
     */
    @Override
    protected int parseResponse(String response) {
        Log.e(logTag, "ParseJsonData: ---------->" + response);
        parseResult = adapter.parseData(response);
        if (parseResult == -1 || parseResult > 0) {
            adapter.loadFromDb();
        }
        return parseResult;
    }

    private boolean cacheLoaded = false;

    /**
     * Ends the pull-to-refresh animation whatever the result. Until cacheLoaded is set, the result
     * goes to handleResult; after that only a positive result redraws the grid. Example: a first
     * response of 4 runs handleResult and sets cacheLoaded; a later 0 then does nothing and a
     * later 2 only redraws.
     */
    @Override
    protected int handleResponse(String response) {
        int result = super.handleResponse(response);
        if (mGridView != null) mGridView.onRefreshComplete();
        if (!cacheLoaded) {
            handleResult(result);
        } else {
            if (result > 0) {
                adapter.notifyDataSetChanged();
            }
        }
        return result;
    }

    /**
     * -1 shows the empty-data toast and 0 does nothing. Both leave cacheLoaded false, so the next
     * response is again treated as the first.
     */
    private void handleResult(int result) {
        if (result == -1) {
            ToastUtils.showCustomToast(R.string.loading_isnull);
        } else if (result != 0) {
            // Image loading is paused around the redraw and resumed right after it.
            adapter.getImageLoader().pause();
            adapter.notifyDataSetChanged();
            adapter.getImageLoader().resume();
            // 通知检查，过滤已安装的
            if (!cacheLoaded) {
                // Runs only on the first result that is neither 0 nor -1; cacheLoaded is set right
                // after, so the check does not repeat.
                notifyIfNotInstalled();
            }
            cacheLoaded = true;
        }
    }

    /**
     * Walks the grid items in order and stops at the first one whose package is not installed;
     * that item is the one offered in a notification. Items without a package name are skipped and
     * keep the previous installed value. If every checked package is installed, nothing is shown.
     * A notification also needs the item's download URL and app name.
     */
    private void notifyIfNotInstalled() {
        // 通知检查
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            boolean installed = true;
            IconPo iconPo = null;
            for (int i = 0; i < adapter.getItems().size(); i++) {
                iconPo = (IconPo) adapter.getItems().get(i);
                if (iconPo != null && iconPo.getPackageName() != null) {
                    installed = PackageUtils.isAppInstalled(iconPo.getPackageName(), this);
                    if (!installed) {
                        break;
                    }
                }
            }

            if (!installed && iconPo != null && iconPo.getDownloadUrl() != null && iconPo.getAppName() != null) {
                // 显示通知
                showNotification(iconPo);
            }
        }
    }

    /**
     * Posts one high-priority notification with sound and vibration for the given app. Tapping and
     * dismissing both go to NotificationBroadcastReceiver with the package name, each as a
     * one-shot broadcast. Any exception while building or posting is swallowed, so failures here
     * never reach the caller.
     */
    private void showNotification(IconPo iconPo) {

        try {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

            Intent cancelIntent = new Intent(this, NotificationBroadcastReceiver.class);
            cancelIntent.setAction("notification_cancelled");
            cancelIntent.putExtra("packageName", iconPo.getPackageName());
            // Both broadcast PendingIntents use request code 65542 but differ in action, so the
            // system keeps them as separate PendingIntents.
            PendingIntent deleteIntent = PendingIntent.getBroadcast(this, 65542, cancelIntent, PendingIntent.FLAG_ONE_SHOT);

            // 点击事件
            Intent clickIntent = new Intent(this, NotificationBroadcastReceiver.class);
            clickIntent.setAction("notification_clicked");
            clickIntent.putExtra("packageName", iconPo.getPackageName());
            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, 65542, clickIntent, PendingIntent.FLAG_ONE_SHOT);
            //创建 google play
            Uri uri = Uri.parse("market://details?id=" + iconPo.getPackageName()
                    + "&referrer=http%3A%2F%2Fa.com%3Futm_source%3Dappbox%26utm_medium%3Dappbox%26utm_campaign%3Dappbox");
            // Store page intent for the package, which is wrapped as an activity PendingIntent
            // below.
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.putExtra("packageName", iconPo.getPackageName());
            PendingIntent contentIntent = PendingIntent.getActivity(this, 4102, i, PendingIntent.FLAG_UPDATE_CURRENT);

            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
            builder.setContentIntent(contentIntent);
            // icon
            builder.setSmallIcon(R.drawable.ic_launcher_small);
            // 刚刚显示时候，显示的文字
            builder.setTicker(iconPo.getAppName());
            // 标题
            builder.setContentTitle(iconPo.getAppName());
            // 大图标
            builder.setLargeIcon(largeIcon);
            // 简单描述
            builder.setContentText(iconPo.getNoti_Des());
            // 感叹号，紧急
            builder.setPriority(Notification.PRIORITY_MAX);
            // 震动和声音
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setContentIntent(clickPendingIntent);
            builder.setDeleteIntent(deleteIntent);
            // Auto-cancel removes the notification once it is tapped.
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


            // The id 4102 is fixed, so a newer notification from here replaces an older one that
            // is still shown.
            notificationManager.notify(4102, notification);
        } catch (Exception e) {
        }
    }

    /**
     * The toast appears when there is an exception, when the APP_INIT flag is set, or when the
     * grid already has rows. Only a null exception, with the flag unset and an empty grid, falls
     * back to the default icons.
     */
    @Override
    protected void onRequestError(Exception e) {
        if (mGridView != null) mGridView.onRefreshComplete();
        super.onRequestError(e);
        if (e != null || PrefUtils.getBoolean(this,
                "com.kxwicon.android.utils.APP_INIT")
                || adapter.getCount() > 0) {
            ToastUtils.showCustomToast(R.string.loading_fail);
        } else {
            icons = new ArrayList<>();
            fillDefaultIcons();
            adapter.addIcons(icons);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra is removed after hasBomb is set, so reading the same Intent object again does
        // not set the flag a second time.
        if (intent != null && intent.hasExtra("bomb")) {
            hasBomb = true;
            intent.removeExtra("bomb");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initPage, then calls DownloadService.stop to match the
        // bind call there.
        unregisterReceiver(timeReceiver);
        DownloadService.stop(this);
    }

    /**
     * Reads the weather JSON saved by PreferenceHelper. A non-empty string makes the data layout
     * visible and stops the spinner before parsing. If parsing throws, weatherData keeps its
     * earlier value. With no weather, the layout is hidden again, the spinner is shown and message
     * 100 is posted to weatherHandler after 10 seconds. With weather, the screen is filled, the
     * city title is set when one is stored, notify_main_data is broadcast and swipe refresh is
     * enabled.
     */
    final void loadCachedWeather() {
        String jsonMessage = PreferenceHelper.getWeatherData(this);
        Gson gson = new Gson();
        if (!"".equals(jsonMessage) ) {
            mDatalayout.setVisibility(View.VISIBLE);
            stopRefreshing();
            try {
                weatherData = gson.fromJson(jsonMessage, WeatherDataBean.class);
            } catch (JsonSyntaxException te) {
                Log.e("error", te.toString());
            }
        }
        if (weatherData == null) {
            mDatalayout.setVisibility(View.INVISIBLE);
            mRefreshLayout.setRefreshing(true);
            if (weatherHandler != null) {
                weatherHandler.sendEmptyMessageDelayed(100, 10000);
            }
        } else {
            // dailyData must be set before showCurrentWeather, which reads today's sunrise and
            // sunset from its first entry.
            currently = weatherData.getCurrently();
            dailyData = weatherData.getDaily().getData();
            hourlyData = weatherData.getHourly().getData();
            showCurrentWeather(currently);
            setDailyData(dailyData);
            setHourlyData(hourlyData);
            if (!"".equals(PreferenceHelper.getCityName(this))) {
                mTvTitle.setText(PreferenceHelper.getCityName(this));
            }
            sendBroadcast(new Intent("notify_main_data"));
            // The swipe listener is installed only here, so pull-to-refresh works only after
            // cached weather has been shown.
            mRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        }
    }

    final void stopRefreshing() {
        // Does nothing when mRefreshLayout is null.
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
    }

    // 当前天气 currently
    private WeatherDataBean.CurrentlyBean currently;

    // 每日天气 List<DataBean>
    private List<WeatherDataBean.DailyBean.DataBean> dailyData;

    // 每小时天气 List<DataBean>
    private List<WeatherDataBean.HourlyBean.DataBean> hourlyData;


    /**
     * 设置最高温和最低温
     *
     * @param min
     * @param max
     */

    public void setTempRange(int min, int max) {
        // Min and max use the same span sizes, 16 and 15, as the feels-like text.
        android.text.SpannableString minSpanString = WeatherUtils.buildTemperatureSpan(min, this, 16, 15);
        android.text.SpannableString maxSpanString = WeatherUtils.buildTemperatureSpan(max, this, 16, 15);
        mTempMin.setText(minSpanString);
        mTempMax.setText(maxSpanString);
    }


    /**
     * 当天的数据
     *
     * @param list
     */
    public void setDailyData(List<WeatherDataBean.DailyBean.DataBean> list) {
        // Only the first day sets the range. The double values are cast to int, which truncates
        // toward zero, so 23.7 becomes 23 and -2.6 becomes -2. The chart gets the list even when
        // it is null or empty.
        if (list != null && list.size() >= 1) {
            setTempRange((int) list.get(0).getTemperatureMin(), (int) list.get(0).getTemperatureMax());
        }
        mDayChartView.setWeatherDayData(list);
    }


    /**
     * 设置每小时天气数据
     *
     * @param list
     */
    private void setHourlyData(List<WeatherDataBean.HourlyBean.DataBean> list) {
        mHourChartView.setWeatherHourData(list);
    }

    /**
     * Does nothing for a null bean. dailyData must hold at least one day, for sunrise and sunset.
     * Those times come in seconds and are multiplied by 1000L into milliseconds before formatting,
     * so 1500000000 becomes 1500000000000.
     */
    private void showCurrentWeather(WeatherDataBean.CurrentlyBean bean) {
        if (bean != null) {
            weatherIcon = bean.getIcon();
            // 90 and 60 are passed as the sizes for the large current-temperature text.
            android.text.SpannableString sp = WeatherUtils.buildTemperatureSpan((int) bean.getTemperature(), this, 90, 60);
            mTemp.setText(sp);
            mStates.setText(bean.getSummary());
            mStates.setSelected(true);
            mSunriseText.setText(TimeFormatter.formatHourMinute(dailyData.get(0).getSunriseTime() * 1000L));
            mSunsetText.setText(TimeFormatter.formatHourMinute(dailyData.get(0).getSunsetTime() * 1000L));
            mFeelsLike.setText(WeatherUtils.buildTemperatureSpan((int) bean.getApparentTemperature(), this, 16, 15));
            // Humidity is a fraction: 0.83 becomes "83%", rounded to the nearest percent.
            mHumidityText.setText(Math.round(bean.getHumidity() * 100) + "%");
            mPressureText.setText(bean.getPressure() + "KPa");
            // A visibility of exactly 0.0 prints "None" instead of "0.0km".
            if (bean.getVisibility() != 0.0) {
                mVisibilityText.setText(bean.getVisibility() + "km");
            } else {
                mVisibilityText.setText("None");
            }
            mWeatherIcon.setImageBitmap(WeatherUtils.getWeatherIcon(this, bean.getIcon()));
            // The same wind text goes to both wind views.
            mWindText.setText(bean.getWindSpeed() + "m/s");
            mWindText2.setText(bean.getWindSpeed() + "m/s");
            // The refresh time is read from preferences, not from the bean.
            mRefreshTime.setText(String.format(getString(R.string.refresh_time2),
                    TimeFormatter.formatDateTime(PreferenceHelper.getRefreshTime(this))));
        }
    }

    /**
     * 接收时间 Receiver
     */
    private BroadcastReceiver timeReceiver = new WeatherReceiver(this);

    int pendingCount = 0;

    /**
     * Created with the instance, before initPage runs, so startLocationUpdates can post to it
     * straight away.
     */
    Handler weatherHandler = new WeatherHandler(this);

    /**
     * 启动定位获取
     */
    public void startLocationUpdates() {
        // Message 2000 is posted to weatherHandler two seconds from now.
        weatherHandler.sendEmptyMessageDelayed(2000, 2000);
        PreferenceHelper.setAutoLocation(this, true);
        Intent i = new Intent(this, MyLocationService.class);
        i.putExtra("request", true);
        // Location is requested three ways at once: this service with request=true, the fused API
        // once apiClient connects, and the IP lookup below.
        startService(i);
        // The client is built once and reused; later calls only reconnect it.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        apiClient.connect();
        requestIpLocation();
    }

    /**
     * ip 定位
     */
    private void requestIpLocation() {
        // 发起经纬度定位请求
        Log.v("ip", "ip:" + "http://ip-api.com/json");
        // Asynchronous: OkHttp delivers the response to IpLocationCallback on its own thread, not
        // here.
        new OkHttpClient().newCall(new Request.Builder().url("http://ip-api.com/json").build()).enqueue(new IpLocationCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly.
        finish();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Needs fine or coarse location permission; without either, nothing is read.
        // getLastLocation can return null, and only a non-null fix is logged and saved as the
        // automatic location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = LocationServices.FusedLocationApi.getLastLocation(
                        apiClient);
                if (location != null) {
                    AnalyticsTracker.getInstance(this).logEvent("新用户", "fusedlocation定位成功");
                    PreferenceHelper.saveAutoLocation(this, location.getLatitude(), location.getLongitude());
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Logged under the same category as the success event in onConnected.
        AnalyticsTracker.getInstance(this).logEvent("新用户", "fusedlocation定位失败");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        // Logs the close before finishing.
        AnalyticsTracker.getInstance(this).logEvent("Weather", "close");
        finish();
    }
}
