/*
 * Reads and writes the weather screen's settings and cached values in the default
 * SharedPreferences, one getter or setter per key. Every method falls back to the application
 * instance when given a null context, so all callers reach the same preference file. Coordinates
 * are stored as floats and returned as comma-joined text, with 999.0 as the unset value that
 * WeatherHandler checks before parsing. Most setters use apply(), but the temperature mode, the
 * auto-location flag and the refresh time use commit().
 */
package com.zenbenor.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenbenor.appmarket.AppMarketApplication;

public class PreferenceHelper {
    //城市名称
    public static void saveCityName(Context context, String city) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // following read in this process already sees the new value.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString("city_name", city).apply();
    }
    public static String getCityName(Context context) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no city has been saved yet.
        return pref.getString("city_name", "");
    }

    public static void saveWeatherData(Context context, String json) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString("news_details", json).apply();
    }
    public static String getWeatherData(Context context) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the empty string when nothing is cached; saveWeatherData stores the JSON under
        // the same news_details key.
        return pref.getString("news_details", "");
    }

    //是否第一次进入
    public static boolean isFirstEnter(Context context) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true until setFirstEnter stores false.
        return pref.getBoolean("is_first_enter", true);
    }

    public static void setFirstEnter(Context context, boolean isFirstEnter) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean("is_first_enter", isFirstEnter).apply();
    }

    //是否第一次打开应用
    public static boolean isFirstOpenApp(Context context) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so a fresh install counts as first open until setFirstOpenApp(false)
        // is called, as WeatherHandler does once it has coordinates or gives up.
        return pref.getBoolean("is_first_open_app", true);
    }

    public static void setFirstOpenApp(Context context, boolean isFirstEnter) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean("is_first_open_app", isFirstEnter).apply();
    }
    //用户IP
    public static void saveUserIp(Context context, String ip) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString("user_ip", ip).apply();
    }

    public static void setIpLocation(Context context, boolean isFirstEnter) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean("is_ip_location", isFirstEnter).apply();
    }

    public static boolean isIpLocation(Context context) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false; WeatherHandler sets it to true when it falls back to the IP
        // coordinates.
        return pref.getBoolean("is_ip_location", false);
    }

    //定位城市ID
    public static void saveAutoLocationId(Context context, int city_id) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putInt("auto_location_id", city_id).apply();
    }
    public static int getAutoLocationId(Context context) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns -1 when no city id has been saved; CityNameCallback stores 5 and CityIdCallback
        // stores the parsed id.
        return pref.getInt("auto_location_id", -1);
    }
    //摄氏 / 华氏
    public static boolean isTemMode(Context context){
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("tem_mode", true);
    }
    public static void setTemMode(Context context,boolean b){
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tem_mode", b);
        // commit() writes synchronously and blocks the calling thread until the value is stored,
        // unlike the apply() setters.
        editor.commit();
    }
    //是否自动定位
    public static void setAutoLocation(Context context,boolean b){
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("auto_location", b);
        editor.commit();
    }
    //时间
    public static long getRefreshTime(Context context){
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when never set; LocationHelper sets it when a city request is queued.
        return preferences.getLong("refresh_time", 0);
    }
    public static void setRefreshTime(Context context, long b){
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("refresh_time", b);
        editor.commit();
    }
    //时间
    public static long getAutoRefreshTime(Context context){
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when the key has never been written.
        return preferences.getLong("auto_refresh_time", 0);
    }

    //经度，纬度
    public static void saveAutoLocation(Context context, double latitude, double longitude) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Doubles are narrowed to float, which keeps about seven significant digits, so 121.473701
        // may read back as 121.4737.
        editor.putFloat("auto_location_lat", (float) latitude);
        editor.putFloat("auto_location_lon", (float) longitude);
        editor.apply();
    }
    public static String getAutoLocationCoords(Context context) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Float.toString builds text such as "31.2,121.5"; before any fix both halves default,
        // giving "999.0,999.0", the value WeatherHandler compares against.
        return pref.getFloat("auto_location_lat", 999.0f) + "," + pref.getFloat("auto_location_lon", 999.0f);
    }

    public static String getAutoLocationIpCoords(Context context){
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The longitude key has to match the one saveAutoLocationIp writes, spelling included, or
        // the 999.0 default comes back.
        return pref.getFloat("auto_location_lat_ip", 999.0f) + "," + pref.getFloat("auto_loaction_lon_ip", 999.0F);
    }
    /**
     * The same float narrowing applies as in saveAutoLocation; WeatherHandler tries these
     * coordinates after more than ten polls without a location fix.
     */
    public static void saveAutoLocationIp(Context context, double latitude, double longitude) {
        if (context == null) {
            context = AppMarketApplication.getInstance();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("auto_location_lat_ip", (float) latitude);
        editor.putFloat("auto_loaction_lon_ip", (float) longitude);
        editor.apply();
    }
}
