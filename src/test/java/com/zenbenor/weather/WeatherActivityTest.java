package com.zenbenor.weather;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.zenbenor.Host;
import com.zenbenor.icon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    static final String FORECAST = "{\"latitude\":38.72,\"longitude\":-9.14,"
            + "\"currently\":{\"summary\":\"Light Rain\",\"icon\":\"rain\",\"temperature\":68.4,"
            + "\"apparentTemperature\":66.1,\"humidity\":0.83,\"pressure\":1012.5,\"visibility\":0.0,\"windSpeed\":4.2},"
            + "\"hourly\":{\"data\":[{\"time\":1700000000,\"icon\":\"rain\",\"temperature\":68},"
            + "{\"time\":1700003600,\"icon\":\"cloudy\",\"temperature\":70}]},"
            + "\"daily\":{\"data\":[{\"time\":1700000000,\"icon\":\"rain\",\"sunriseTime\":1700020000,"
            + "\"sunsetTime\":1700060000,\"temperatureMin\":58.9,\"temperatureMax\":71.3}]}}";

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCachedForecastWithTheCityAsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app, 38.72, -9.14);
        PreferenceHelper.saveNewsDetails(app, FORECAST);
        PreferenceHelper.saveCityName(app, "Lisbon");

        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

        assertEquals("68", text(activity, R.id.today_weather_temp));
        assertEquals("Light Rain", text(activity, R.id.today_weather_states));
        assertEquals("83%", text(activity, R.id.humidity_text));
        assertEquals("Lisbon", text(activity, R.id.tv_title));
    }
}
