/*
 * Runs MyLocationService with a request and checks which city and forecast end up in
 * PreferenceHelper. Each test starts from Host.prepare with the first-open flag off. A usable fix
 * leads to a geocoded city, while an unusable fix or a missing network provider falls back to the
 * IP location with the locate_fail toast.
 */
package com.zenbenor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zenbenor.Host;
import com.zenbenor.HostRunner;
import com.zenbenor.icon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(HostRunner.class)
public class LocationHelperTest {
    private Application app;
    /**
     * Read when the test object is built, before any test changes it, so restoreLocale can put it
     * back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        PreferenceHelper.setFirstOpenApp(app, false);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private void startLocating() {
        // The "request" extra is set to true, and the service is created and started once with
        // start id 1.
        Robolectric.buildService(MyLocationService.class, new Intent().putExtra("request", true)).create().startCommand(0, 1);
    }

    private boolean forecastFor(String city) throws Exception {
        // Done only when both the city name and a forecast holding a "currently" key have been
        // saved.
        return Host.run(app, () -> city.equals(PreferenceHelper.getCityName(app))
                && PreferenceHelper.getWeatherData(app).contains("\"currently\""), 20000);
    }

    @Test
    public void aFixLeadsToTheCityAndItsForecast() throws Exception {
        Host.locate(app, 51.5085, -0.1257);
        startLocating();

        assertTrue(forecastFor("London"));
        assertEquals(2643743, PreferenceHelper.getAutoLocationId(app));
        assertTrue(PreferenceHelper.getWeatherData(app).contains("\"latitude\": 51.5085"));
    }

    @Test
    public void otherLocalesTakeTheCityFromTheGeocodeAddress() throws Exception {
        // A German default locale makes the city come from the geocoded address.
        Locale.setDefault(Locale.GERMANY);
        Host.locate(app, 48.85, 2.35);
        startLocating();

        assertTrue(forecastFor("Paris"));
        assertEquals(5, PreferenceHelper.getAutoLocationId(app));
    }

    @Test
    public void anUnusableFixFallsBackToTheIpLocation() throws Exception {
        // Double.MIN_VALUE latitude is used as an unusable fix.
        Host.locate(app, Double.MIN_VALUE, 0);
        startLocating();

        assertTrue(forecastFor("Lisbon"));
        // The fallback path also shows the locate_fail toast.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.locate_fail)));
    }

    @Test
    public void withoutANetworkProviderTheIpLocationIsUsed() throws Exception {
        // With no network provider there is nothing to ask for a fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).removeProvider(LocationManager.NETWORK_PROVIDER);
        startLocating();

        assertTrue(forecastFor("Lisbon"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.locate_fail)));
    }
}
