/*
 * Starts each network request of the weather flow and reports outcomes through broadcast intents.
 * refreshWeather chooses the path: a manually chosen city is refetched from the coordinates in the
 * stored forecast, while auto-location goes either through the IP lookup, whose callback calls
 * fetchWeatherByCoords, or through the location service. fetchWeatherByCoords resolves a city
 * name, and its callbacks call fetchWeather, whose callback saves the forecast JSON and
 * broadcasts. The static refreshing flag is shared with those callbacks, which read it to pick the
 * broadcast action and clear it when a request ends.
 */
package com.zenbenor.weather;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.WeatherDataBean;
import com.zenbenor.icon.util.ToastUtils;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Singleton used to load the weather.
 */
public class WeatherLoader {

    final private String requestLabel = "网络请求";
    final private String simpleName = this.getClass().getSimpleName();
    private static WeatherLoader instance = new WeatherLoader();
    private HashMap<String, Double> cache = new HashMap<String, Double>();
    private boolean busy = false;
    private boolean pending = false;
    /**
     * It is static so the callbacks can read and clear it: broadcastFailure, the no-network branch
     * of fetchWeather and the forecast callback all reset it to false.
     */
    static boolean refreshing = false;
    private int selectedId = -1;


    /**
     * Sets the shared flag and both instance flags to the same value.
     */
    public void setRefreshing(boolean isRefreshing) {
        refreshing = isRefreshing;
        busy = isRefreshing;
        pending = isRefreshing;
    }

    /**
     * Fetches weather data for the given location
     * 
     * @param lat latitude
     * @param lon longitude
     * @param context current context
     */
    public void fetchWeather(double lat, double lon, Context context, boolean singleMode, int myId, String cityName) {
        if (WeatherUtils.isNetworkAvailable(context)) {
            String country = Locale.getDefault().getCountry();
            String language = Locale.getDefault().getLanguage();
            // English is the default; the locale's language is compared with each enum code, so
            // "de" picks GERMAN, while a language with no entry, such as "ja", sends lang=en.
            WeatherLoader.Language lang = WeatherLoader.Language.ENGLISH;
            for (WeatherLoader.Language candidate : WeatherLoader.Language.values()) {
                if (language.equals(candidate.toString())) {
                    lang = candidate;
                    break;
                }
            }
            // This runs only on first launch: a US country code stores true, any other country
            // stores false, and later launches keep that choice.
            if (PreferenceHelper.isFirstOpenApp(context)) {
                if ("US".equals(country)) {
                    PreferenceHelper.setTemMode(context, true);
                } else {
                    PreferenceHelper.setTemMode(context, false);
                }
            }

            // The enum's toString supplies the code, so coordinates 40.5 and -74.0 with GERMAN
            // give a path ending in 40.5,-74.0?lang=de.
            String url = "https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/"
                    + lat + "," + lon + "?lang=" + lang;

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // The call is queued asynchronously and this method returns at once;
            // WeatherResponseCallback saves the body and sends the success, refresh or failure
            // broadcast.
            client.newCall(request).enqueue(
                    new WeatherResponseCallback(this, context));
        } else {
            // Without a network no request is made; singleMode only selects which fail action is
            // broadcast, and an exception while showing the toast is printed rather than thrown.
            refreshing = false;
            if (singleMode) {
                context.sendBroadcast(new Intent("weather_single_fail_action"));
            } else {
                context.sendBroadcast(new Intent("weather_fail_action"));
            }
            try {
                ToastUtils.showToast(context.getResources().getString(R.string.no_internet));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Ends the refresh as failed: clears the flag and tells the listeners.
     */
    static void broadcastFailure(Context context) {
        refreshing = false;
        context.sendBroadcast(new Intent("weather_fail_action"));
    }

    public static WeatherLoader getInstance() {
        return instance;
    }

    public void fetchWeatherByCoords(float lat, float lon, Context context) {
        // 获取当前locale
        String language = Locale.getDefault().getLanguage();
        // Only an exact "en" language takes the lookup that returns a city name and id, with the
        // floats formatted by %s, so 51.5 and -0.12 give lat=51.5&lon=-0.12. Every other language
        // asks the reverse-geocoding service for results in that language.
        if ("en".equals(language)) {
            // 只针对英文，请求定位城市
            String url = String.format(
                    "https://api.openweathermap.org/data/2.5/weather?lat=%1s&lon=%2s&mode=json&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID",
                    lat, lon).replaceAll(" ", "");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(
                    new OpenWeatherCallback(this, context, lat, lon));

        } else {
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                    + lat + "," + lon + "&sensor=false&language=" + language;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(
                    new GeocodeCallback(this, context, lat, lon));

        }
        // The refresh time is saved as soon as either request is queued, before any reply arrives,
        // so a request that later fails still updates it.
        PreferenceHelper.setRefreshTime(context,System.currentTimeMillis());
    }


    /**
     * Refreshes the weather for the city with the given id.
     */
    public static void refreshWeather(Context context, int id) {


        //首先是否有网络，没有网络更新个屁！
        if (!WeatherUtils.isNetworkAvailable(context)) {
            broadcastFailure(context);

            // Toast.makeText needs a thread with a Looper, so this path must run on the main
            // thread.
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG)
                    .show();


        } else if (id != PreferenceHelper.getAutoLocationId(context) && id != 5) {
            //手动选择的城市
            String weatherData = PreferenceHelper.getWeatherData(context);
            // For a manually chosen city, the coordinates come from the last stored weather JSON.
            // If that JSON is missing or malformed, nothing is fetched and the failure is
            // broadcast, but the refresh time is still updated. Id 5 and the saved auto-location
            // id both take the auto-location branch below.
            WeatherDataBean weatherDataBean = null;
            try {
                weatherDataBean = new Gson().fromJson(weatherData,
                        WeatherDataBean.class);
            } catch (JsonSyntaxException e) {

            }
            if (weatherDataBean != null) {
                double lat = weatherDataBean.getLatitude();
                double lon = weatherDataBean.getLongitude();
                // Forwards the caller's id and the saved city name with the stored coordinates.
                getInstance().fetchWeather(
                        lat, lon,
                        context, false, id, PreferenceHelper.getCityName(context));
            } else {
                broadcastFailure(context);
            }

            PreferenceHelper.setRefreshTime(context,System.currentTimeMillis());
        } else {
            //使用AutoLocation,
            if (PreferenceHelper.isIpLocation(context)) {
                //用ip
                fetchIpLocation(context);
            } else {
                // Turns auto-location on and starts MyLocationService with the request extra set
                // to true; nothing here waits for a result.
                PreferenceHelper.setAutoLocation(context, true);
                Intent intent = new Intent(context,
                        MyLocationService.class);
                intent.putExtra("request", true);
                context.startService(intent);
            }
        }
    }

    /**
     * Queues a request to the IP geolocation service; IpApiCallback continues into
     * fetchWeatherByCoords on success, while a failed request sends no broadcast.
     */
    public static void fetchIpLocation(final Context context) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://ip-api.com/json")
                .build();
        client.newCall(request).enqueue(
                new IpApiCallback(context));
    }

    /**
     * These codes are sent as the forecast lang parameter. toString returns the code, and
     * fetchWeather relies on it both to match the locale and to build the URL, so changing
     * toString changes both.
     */
    public enum Language {

        ARABIC("ar"),
        BOSNIAN("bs"),
        CORNISH("kw"),
        CZECH("cs"),

        GERMAN("de"),
        GREEK("el"),
        HUNGARIAN("hu"),
        ICELANDIC("is"),

        NORWEGIAN("nb"),
        ENGLISH("en"),
        SPANISH("es"),
        FRENCH("fr"),

        CROATIAN("hr"),
        ITALIAN("it"),
        DUTCH("nl"),
        POLISH("pl"),

        PORTUGUESE("pt"),
        RUSSIAN("ru"),
        SERBIAN("sr"),
        SLOVAK("sk"),

        SWEDISH("sv"),
        TETUM("tet"),
        TURKISH("tr"),
        UKRAINIAN("uk"),

        PIG_LATIN("x-pig-latin"),
        CHINESE("zh"),
        CHINESE_TRADITIONAL("zh-tw");

        private String code;

        Language(String languageCode) {

            this.code = languageCode;
        }

        @Override
        public String toString() {
            return this.code;
        }
    }
}
