package com.zenbenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests read off a screen and the stand-in servers, and the user's gestures. */
public final class Screen {
    private Screen() {
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A finger pulling the view down from its top; then the screen is drawn frame by frame for a
     * second, as a display would, which runs the view animations that follow the gesture.
     */
    public static void pullDown(View view) {
        // Switches on real view animations for every view, not just this one, so the release can
        // drive the pull-to-refresh animation.
        ShadowView.setUseRealViewAnimations(true);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts 10 px from the top, moves in ten 80 px steps 10 ms apart to y 810, and
        // lifts at 120 ms: an 800 px pull.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 10 + 80 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 810, 0));
        View root = view.getRootView();
        // The root must already be laid out; a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            // Twenty 50 ms frames make the one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // View animations read their clock from the attach info's drawing time, so it is set
            // to the advanced clock before each frame.
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
        }
    }

    public static void offline(Application app) {
        // With no active network info, the app's connectivity checks see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Installs a package with a launcher activity, as the package installer would. */
    public static ComponentName installWithLauncher(Application app, String packageName) {
        PackageManager pm = app.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(pm).installPackage(info);
        // The launcher activity is always packageName + ".MainActivity", so callers can predict
        // it.
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        return main;
    }

    /** The requests of one kind that the stand-in servers recorded, newest last. */
    public static List<JSONObject> recorded(String kind) {
        List<JSONObject> found = new ArrayList<>();
        try {
            // Each line of the log is one JSON object with a kind and its fields; only the fields
            // of matching lines are kept, in file order.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log")))) {
                JSONObject entry = new JSONObject(line);
                if (kind.equals(entry.getString("kind"))) {
                    found.add(entry.getJSONObject("fields"));
                }
            }
        } catch (IOException | JSONException e) {
            // A missing or malformed log fails the test at once instead of returning fewer
            // requests.
            throw new IllegalStateException("stand-in log unreadable", e);
        }
        return found;
    }

    /** The catalog's app names, in order. */
    public static List<String> catalogNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.catalog"), "catalog.csv"))) {
            // Takes the second comma-separated column of every line; a line without a comma throws
            // ArrayIndexOutOfBoundsException.
            names.add(line.split(",")[1]);
        }
        return names;
    }
}
