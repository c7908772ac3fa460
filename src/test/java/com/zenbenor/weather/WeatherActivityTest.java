/*
 * Checks the weather screen under Robolectric with HostRunner and Host standing in for the device.
 * Each test starts from Host.prepare, either seeds a stored forecast or gives Host a location fix,
 * then builds WeatherActivity. It then asserts on view texts, toasts, notifications, stored
 * preferences and window flags. Tests that need network replies poll with Host.run until a
 * condition holds or a timeout passes, while tests on cached data only idle the main looper.
 */
package com.zenbenor.weather;

import static com.zenbenor.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.zenbenor.Host;
import com.zenbenor.HostRunner;
import com.zenbenor.Screen;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.bean.WeatherDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HostRunner loads org.apache.http from the class path rather than from android-all, so the app's
 * HTTP client keeps working in every test here.
 */
@RunWith(HostRunner.class)
public class WeatherActivityTest {
    /**
     * Forecast JSON with times in seconds. The expectations below multiply them by 1000 into
     * milliseconds for TimeFormatter, so 1700020000 becomes 1700020000000L.
     */
    static final String FORECAST = "{\"latitude\":38.72,\"longitude\":-9.14,"
            + "\"currently\":{\"summary\":\"Light Rain\",\"icon\":\"rain\",\"temperature\":68.4,"
            + "\"apparentTemperature\":66.1,\"humidity\":0.57,\"pressure\":1012.5,\"visibility\":0.0,\"windSpeed\":4.2},"
            + "\"hourly\":{\"data\":[{\"time\":1700000000,\"icon\":\"rain\",\"temperature\":68},"
            + "{\"time\":1700003600,\"icon\":\"cloudy\",\"temperature\":70}]},"
            + "\"daily\":{\"data\":[{\"time\":1700000000,\"icon\":\"rain\",\"sunriseTime\":1700020000,"
            + "\"sunsetTime\":1700060000,\"temperatureMin\":58.9,\"temperatureMax\":71.3}]}}";

    /**
     * Set in setUp, so each test sees the application Robolectric created for that test.
     */
    private Application app;

    /**
     * Host.prepare clears the app's static fields, grants location, phone and storage permissions,
     * mounts external storage and binds DownloadService; without it, state leaks from earlier
     * tests in the same JVM.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /**
     * Seeds preferences as after an earlier run: the forecast, a city name, first-open off and a
     * refresh time of now. Tests that call it expect the screen to show these values.
     */
    private void cache(String city) {
        PreferenceHelper.saveWeatherData(app, FORECAST);
        PreferenceHelper.saveCityName(app, city);
        PreferenceHelper.setFirstOpenApp(app, false);
        PreferenceHelper.setRefreshTime(app, System.currentTimeMillis());
    }

    /**
     * Parses whatever forecast is stored now, so a test can compare the screen with data fetched
     * during the run.
     */
    private static WeatherDataBean saved(Context context) {
        return new Gson().fromJson(PreferenceHelper.getWeatherData(context), WeatherDataBean.class);
    }

    @Test
    public void showsTheCachedForecastWithTheCityAsTitle() {
        cache("Lisbon");

        // setup() drives the activity through create, start, resume and visible before any view is
        // read.
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

        // The expected texts fix the formats: 68.4 shows as "68", humidity 0.57 as "57%",
        // visibility 0.0 as "None", pressure with a "KPa" suffix and wind with "m/s".
        assertEquals("68", text(activity, R.id.today_weather_temp));
        assertEquals("Light Rain", text(activity, R.id.today_weather_states));
        assertEquals("57%", text(activity, R.id.humidity_text));
        assertEquals("Lisbon", text(activity, R.id.tv_title));
        assertEquals("66", text(activity, R.id.today_weather_feelslike));
        assertEquals("58", text(activity, R.id.today_weather_min));
        assertEquals("71", text(activity, R.id.today_weather_max));
        assertEquals("None", text(activity, R.id.visibility_text));
        assertEquals("1012.5KPa", text(activity, R.id.pressure_text));
        assertEquals("4.2m/s", text(activity, R.id.wind_speed));
        assertEquals(TimeFormatter.formatHourMinute(1700020000000L), text(activity, R.id.tv_sunrise_content));
        // The second hourly entry at 1700003600 seconds is expected in the hour chart's time_2
        // view.
        assertEquals(TimeFormatter.formatHourMinute(1700003600000L),
                text(activity.findViewById(R.id.hourChartView), R.id.time_2));
        assertEquals(TimeFormatter.formatWeekday(1700000000000L),
                text(activity.findViewById(R.id.dayChartView), R.id.time_1));
    }

    @Test
    public void withNothingCachedShowsTheSpinnerThenTheNoWeatherToast() {
        // Nothing is cached and the network is made unavailable before the screen is built.
        Screen.offline(app);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

        assertTrue(((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout)).isRefreshing());
        // The toast must not appear at once; it shows only after the main looper clock is moved
        // forward 10 seconds, so it is posted with a delay.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.no_tianqi_infomation)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_tianqi_infomation)));
    }

    @Test
    public void firstOpenShowsTheForecastForTheFixAndTheCatalogsApps() throws Exception {
        // Host.locate turns on the network provider with this fix, and Host.run reports it again
        // each second.
        Host.locate(app, 51.5085, -0.1257);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

        // Waits up to 30 seconds for both the city title and two adapter items, running any
        // services the app starts along the way.
        assertTrue(Host.run(app, () -> "London".equals(text(activity, R.id.tv_title))
                && activity.adapter.getCount() == 2, 30000));
        WeatherDataBean forecast = saved(app);
        assertEquals(51.5085, forecast.getLatitude(), 0.001);
        assertEquals(String.valueOf((int) forecast.getCurrently().getTemperature()), text(activity, R.id.today_weather_temp));
        assertEquals(forecast.getCurrently().getSummary(), text(activity, R.id.today_weather_states));
        List<String> names = new ArrayList<>();
        for (Object item : activity.adapter.getItems()) {
            names.add(((IconPo) item).getAppName());
        }
        assertEquals(Screen.catalogNames(), names);
        // The notification with id 4102 must carry the first catalog app's name as its title.
        Notification prompt = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4102);
        assertEquals(names.get(0), prompt.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void firstOpenInOtherLocalesNamesTheCityFromTheGeocodeAddress() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is switched to France for this test only; the finally block restores
        // it so later tests run under the usual locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            Host.locate(app, 48.85, 2.35);
            WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

            assertTrue(Host.run(app, () -> "Paris".equals(text(activity, R.id.tv_title)), 30000));
            // Besides the title, the test expects the stored auto-location id to be 5.
            assertEquals(5, PreferenceHelper.getAutoLocationId(app));
            assertEquals(48.85, saved(app).getLatitude(), 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void withoutAFixTheIpLocationIsUsedAfterTenPolls() throws Exception {
        // No Host.locate call, so Host.prepare leaves no fix, and the screen must fall back to the
        // IP location.
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

        assertTrue(Host.run(app, () -> "Lisbon".equals(text(activity, R.id.tv_title)), 30000));
        assertTrue(PreferenceHelper.isIpLocation(app));
        // pendingCount must pass 10 before the IP location is used.
        assertTrue(activity.pendingCount > 10);
    }

    @Test
    public void pullingDownRefreshesTheForecast() throws Exception {
        // Starts from a cached "Old town" title with IP location on, so a successful refresh shows
        // up as the title changing to "Lisbon".
        cache("Old town");
        PreferenceHelper.setIpLocation(app, true);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

        Screen.pullDown(activity.findViewById(R.id.refreshLayout));
        String refreshed = app.getString(R.string.refresh_uccess);
        assertTrue(Host.run(app, () -> ShadowToast.showedToast(refreshed), 20000));
        assertEquals("Lisbon", text(activity, R.id.tv_title));
        assertEquals(String.valueOf((int) saved(app).getCurrently().getTemperature()), text(activity, R.id.today_weather_temp));
    }

    @Test
    public void pullingDownOfflineFails() throws Exception {
        cache("Lisbon");
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The network goes away only after the cached forecast is on screen, so just the pull-down
        // meets the offline state.
        Screen.offline(app);

        Screen.pullDown(activity.findViewById(R.id.refreshLayout));
        // The condition never holds, so this only runs the looper and started services for half a
        // second; the false return is ignored.
        Host.run(app, () -> false, 500);

        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_internet)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.fail)));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void aFailedLookupOrForecastEndsTheRefreshAndKeepsTheCachedForecast() throws Exception {
        cache("Lisbon");
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The callbacks are built directly against the loader singleton, each failure path in
        // turn, with no real lookup first.
        WeatherLoader loader = WeatherLoader.getInstance();

        refreshing(activity);
        new OpenWeatherCallback(loader, app, 38.72f, -9.14f).onFailure(null, new IOException("timeout"));
        assertTheRefreshFailed(activity);

        refreshing(activity);
        new WeatherResponseCallback(loader, app).onFailure(null, new IOException("timeout"));
        assertTheRefreshFailed(activity);

        refreshing(activity);
        Call call = new OkHttpClient().newCall(new Request.Builder().url("https://api.darksky.net/none").build());
        // A real HTTP call is made, and its response is expected to end the refresh as a failure.
        new WeatherResponseCallback(loader, app).onResponse(call, call.execute());
        assertTheRefreshFailed(activity);
        // No failure path may overwrite the stored forecast.
        assertEquals(FORECAST, PreferenceHelper.getWeatherData(app));
    }

    /**
     * Puts the loader and the layout back into refreshing before each failure path.
     */
    private static void refreshing(WeatherActivity activity) {
        // The toast record is cleared so the next check sees only the toast from the following
        // failure.
        ShadowToast.reset();
        WeatherLoader.getInstance().setRefreshing(true);
        ((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout)).setRefreshing(true);
    }

    private void assertTheRefreshFailed(WeatherActivity activity) {
        // Runs the tasks the callbacks posted to the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.fail)));
        assertFalse(WeatherLoader.refreshing);
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void aRecreatedScreenStillHasNoTitleAndAFullScreenLayout() {
        cache("Lisbon");
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();

        controller.recreate();

        Window window = controller.get().getWindow();
        // The mask checks that both layout flags are set and ignores other visibility bits.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(flags, window.getDecorView().getSystemUiVisibility() & flags);
    }

    @Test
    public void fusedLocationSavesTheLastKnownFixOnlyWithPermission() {
        Host.locate(app, 51.5085, -0.1257);
        // Idling lets the posted location work run before the stored coordinates are read.
        Robolectric.buildActivity(WeatherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("51.5085,-0.1257", PreferenceHelper.getAutoLocationCoords(app));
    }

    @Test
    public void fusedLocationSavesNothingWithoutPermission() {
        Host.locate(app, 51.5085, -0.1257);
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(WeatherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // With both location permissions denied, the stored coordinates stay at "999.0,999.0".
        assertEquals("999.0,999.0", PreferenceHelper.getAutoLocationCoords(app));
    }

    @Test
    public void closeAndBackFinishTheScreenAndReleaseWhatItHeld() {
        cache("Lisbon");
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        controller.get().findViewById(R.id.iv_close).performClick();
        assertTrue(controller.get().isFinishing());
        // The lifecycle is run down to destroy so receiver unregistering and service unbinding can
        // be checked.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof WeatherReceiver));
        // Exactly one service connection must have been unbound, which matches the DownloadService
        // binding set up by Host.prepare.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // A fresh screen checks that the back key finishes it just as the close icon does.
        WeatherActivity second = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}
