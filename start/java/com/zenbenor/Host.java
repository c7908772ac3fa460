package com.zenbenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.db.DatabaseHelper;
import com.zenbenor.icon.download.DownloadService;
import com.zenbenor.icon.download.ImageLoader;
import com.zenbenor.icon.util.AnalyticsTracker;
import com.zenbenor.weather.WeatherLoader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part under Robolectric, as a device would: location permission and a network
 * location fix, external storage mounted with free space, DownloadService bound when asked, and
 * the services that the app starts run.
 */
public final class Host {
    private static Location fix;
    private static long lastFix;

    private Host() {
    }

    public static DownloadService prepare(Application app) {
        freshProcess(app);
        fix = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        return service;
    }

    /**
     * Robolectric keeps static state from one run to the next in the same JVM, where a device
     * starts each run of the app in a new process: clear what the app keeps in static fields.
     */
    private static void freshProcess(Application app) {
        DatabaseHelper.getInstance(app).close();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        AppMarketApplication.dbHelper = DatabaseHelper.getInstance(app);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(IconPo.class, "s_mapState")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ImageLoader.class, "cache")).clear();
        ReflectionHelpers.setStaticField(WeatherLoader.class, "refreshing", false);
        ReflectionHelpers.setStaticField(AnalyticsTracker.class, "instance", null);
    }

    /** The network provider is on and reports this fix, again each second while the host runs. */
    public static void locate(Application app, double latitude, double longitude) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Runs the main looper in step with the clock until the condition holds or the time is up;
     * meanwhile runs the services that the app started and reports the location fix.
     */
    public static boolean run(Application app, BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            if (fix != null && System.currentTimeMillis() - lastFix > 1000) {
                lastFix = System.currentTimeMillis();
                fix.setTime(lastFix);
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
