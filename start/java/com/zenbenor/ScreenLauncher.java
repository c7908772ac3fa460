/*
 * Opens the screen named by -Dscreen under Robolectric for a set time, then dumps its visible
 * texts, toasts and notifications to standard output and saves a PNG of the whole window.
 * Host.prepare and Host.locate stand in for the device before the activity is built, and Host.run
 * keeps the looper and started services going for -Dseconds.
 */
package com.zenbenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbenor.appmarket.business.init.ui.MyIconActivity;
import com.zenbenor.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens one screen of the app under Robolectric, which plays the Android host: -Dscreen=weather or
 * myicon, -Dseconds=N of running time, -Dlocation=LAT,LON for the device's location fix. Prints the
 * texts on screen, the toasts and the notifications, and writes target/screen-NAME.png.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h1100dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {
    /**
     * The qualifiers give a 411 by 1100 dp screen, and native graphics mode lets the decor view
     * draw real pixels into the bitmap.
     */
    @Test
    public void open() throws Exception {
        String screen = System.getProperty("screen", "weather");
        // Defaults to 38.7167,-9.1333; a value without a comma fails on location[1].
        String[] location = System.getProperty("location", "38.7167,-9.1333").split(",");
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        Host.locate(app, Double.parseDouble(location[0]), Double.parseDouble(location[1]));
        // Any screen name other than "myicon" opens the weather screen.
        Class<? extends Activity> type = "myicon".equals(screen) ? MyIconActivity.class : WeatherActivity.class;
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // The condition never holds, so the host runs the full time: 15 seconds by default, which
        // is 15000 ms.
        Host.run(app, () -> false, 1000L * Integer.getInteger("seconds", 15));
        System.out.println("== texts on " + screen);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        System.out.println("== toasts");
        for (Toast toast : shadowOf(app).getShownToasts()) {
            View view = toast.getView();
            // A toast with no custom view keeps its text only in the shadow's "text" field, which
            // is read by reflection.
            System.out.println(view == null ? ReflectionHelpers.getField(shadowOf(toast), "text") : textsOf(view));
        }
        System.out.println("== notifications");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The bitmap takes the decor view's laid-out size, so the screen must have been laid out
        // by setup() first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    /**
     * Skips views that are not shown, together with their whole subtree, so only text a user could
     * see is printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text is prefixed with its view's resource entry name when the view has an id.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Joins every TextView's text in child order with no separator, for toasts that use a custom
     * view.
     */
    private static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
