/*
 * Obtains a network-provider location fix and turns it into a city lookup. startLocating registers
 * this listener, or, with no network provider, posts messages 0 and 1 to the LocationHandler.
 * onLocationChanged stores usable coordinates. Except on first app open, it sends an English
 * weather-by-coordinates request answered by CityIdCallback, or a localized reverse-geocode
 * request answered by CityNameCallback. stopLocating unregisters the listener once a request is
 * queued, and on first open after any callback, so later fixes are ignored. The package-visible
 * context is read by both callbacks.
 */
package com.zenbenor.weather;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.util.AnalyticsTracker;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LocationHelper implements LocationListener {
    /**
     * Read directly by CityIdCallback and CityNameCallback for preferences, analytics and
     * broadcasts.
     */
    Context context;
    /**
     * Non-null only between startLocating and stopLocating; stopLocating uses it to tell whether
     * updates are registered.
     */
    private LocationManager locationManager;
    /**
     * Receives the delayed messages 0 and 1 posted when no usable fix can be had; LocationHandler
     * decides what they do.
     */
    private Handler handler = new LocationHandler(this);

    public LocationHelper(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            AnalyticsTracker.getInstance(context).logEvent("自动定位失败new", "location==null");
        }
        // On first app open only the coordinates are stored and locating stops; no city request is
        // sent here, and WeatherHandler's polling later reads these saved coordinates.
        if (PreferenceHelper.isFirstOpenApp(context)) {
            if (location != null) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                Log.e("longtitude", longitude + "");
                Log.e("latitude", latitude + "");
                PreferenceHelper.saveAutoLocation(context, latitude, longitude);
            }
            stopLocating();
        } else {
            if (location != null) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                Log.e("longtitude", longitude + "");
                Log.e("latitude", latitude + "");
                // A latitude of Double.MIN_VALUE means no usable fix; it keeps the saved coordinates.
                if (!"4.9E-324".equals(location.getLatitude() + "")) {
                    PreferenceHelper.saveAutoLocation(context, latitude, longitude);
                }
                // The fix is discarded and auto location is switched off, with the handler
                // messages following after 3 and 5 seconds; updates stay registered, so a later
                // fix can still arrive.
                if ("4.9E-324".equals(location.getLatitude() + "")) {
                    PreferenceHelper.setAutoLocation(context, false);
                    handler.sendEmptyMessageDelayed(0, 3000);
                    handler.sendEmptyMessageDelayed(1, 5000);
                    AnalyticsTracker.getInstance(context).logEvent("自动定位失败new", "4.9E-324");
                } else if (!WeatherUtils.isNetworkAvailable(context)) {
                    AnalyticsTracker.getInstance(context).logEvent("自动定位失败new", "没有网");
                } else {
                    // Only the bare language code picks the service, so any English region such as
                    // en_GB takes the first branch.
                    String language = Locale.getDefault().getLanguage();
                    if ("en".equals(language)) {
                        String urlPattern = "http://api.openweathermap.org/data/2.5/weather?lat=%1s&lon=%2s&mode=json&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID";
                        String formatUrl = String.format(urlPattern, latitude, longitude);
                        formatUrl = formatUrl.replaceAll(" ", "");
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(formatUrl)
                                .build();
                        client.newCall(request).enqueue(new CityIdCallback(this, latitude, longitude));
                    } else {
                        // Coordinates are joined with Double.toString, e.g. 31.2,121.5, and the
                        // language code is sent so address names come back localized.
                        String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false" + "&language=" + language;
                        Log.v("weather_url", "weather_url:" + url);
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        client.newCall(request).enqueue(new CityNameCallback(this, latitude, longitude));
                    }
                    // Unregistering right after the request is queued means one usable fix yields
                    // one city request; the refresh time records when that request was sent.
                    stopLocating();
                    PreferenceHelper.setRefreshTime(context, System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Requires the network provider; with fine or coarse permission it asks for updates at least
     * 1000 ms and 10 m apart. Without either permission nothing is registered or scheduled, so
     * neither a callback nor a handler message follows.
     */
    public void startLocating() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            Log.i("正在定位", "正在定位");
            if (ActivityCompat.checkSelfPermission(AppMarketApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(AppMarketApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, this);
            }
        } else {//手机定位为网络关闭，不能定位
            handler.sendEmptyMessageDelayed(0, 3000);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * A second call does nothing, because the manager field is cleared after removeUpdates.
     */
    public void stopLocating() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }
}
