/*
 * Checks how AnalyticsTracker reshapes event names and values, reading each event back from the
 * FirebaseAnalytics log tag.
 */
package com.zenbenor.icon.util;

import static org.junit.Assert.assertEquals;

import com.zenbenor.Host;
import com.zenbenor.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(HostRunner.class)
public class AnalyticsTrackerTest {
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Throws if nothing was logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void eventNamesAreMadeValidBeforeTheyAreSent() {
        Host.prepare(RuntimeEnvironment.getApplication());
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication());

        tracker.logEvent("1st event-name!", "shown");
        // The leading digit gets a K in front, and the space, hyphen and "!" each become an
        // underscore.
        assertEquals("event K1st_event_name_ Bundle[{action=shown}]", lastEvent());

        tracker.logEvent("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz", "x".repeat(120));
        // A 52-letter name is cut to its first 40 characters and a 120-character value to 100.
        assertEquals("event abcdefghijklmnopqrstuvwxyzabcdefghijklmn Bundle[{action=" + "x".repeat(100) + "}]", lastEvent());
    }
}
