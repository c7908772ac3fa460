/*
 * Checks the install prompt notification that WeatherActivity posts. The test sends its content
 * intent and then its delete intent, and reads the started activity and the FirebaseAnalytics log.
 */
package com.zenbenor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenbenor.Host;
import com.zenbenor.HostRunner;
import com.zenbenor.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(HostRunner.class)
public class NotificationBroadcastReceiverTest {
    @Test
    public void theInstallPromptOpensTheStorePageOrIsLoggedWhenDismissed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildActivity(WeatherActivity.class).setup();
        // Opening the activity is expected to post the prompt under id 4102 within 20 seconds.
        assertTrue(Host.run(app, () -> shadowOf(nm).getNotification(4102) != null, 20000));
        Notification prompt = shadowOf(nm).getNotification(4102);
        String title = prompt.extras.getCharSequence(Notification.EXTRA_TITLE).toString();

        // The pending intent runs only when the main looper is idled on the next line.
        prompt.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id=com.example."));
        // The store page is started outside an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The delete intent is what dismissing the notification sends.
        prompt.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("event 通知") && log.msg.contains(store.getData().getQueryParameter("id"))));
        assertTrue(title.length() > 0);
    }
}
