package com.zenbenor.icon.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.zenbenor.Host;
import com.zenbenor.HostRunner;
import com.zenbenor.Screen;
import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.bean.InstalledAppInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class PackageInfoReceiverTest {
    private static final String PACKAGE = "com.example.skynotes";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // This row makes PACKAGE one of the recommended apps, which the feedback checks rely on.
        AppMarketApplication.dbHelper.save("myapp_type", new IconPo(101, PACKAGE, "Sky Notes", 2, 0, "", "", "ab"));
    }

    /** The system's package broadcast, delivered to the receiver that the manifest declares. */
    private void broadcast(String action, boolean replacing) {
        // setClass makes the intent explicit, and EXTRA_REPLACING tells a fresh install (false)
        // from an update (true).
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + PACKAGE)).setClass(app, PackageInfoReceiver.class)
                .putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    /**
     * Returns the feedback types sent for appId 101 and PACKAGE from index from onward; a from
     * beyond the log's size throws.
     */
    private List<String> feedbackFor101(int from) {
        List<String> types = new ArrayList<>();
        List<JSONObject> sent = Screen.recorded("feedback");
        for (JSONObject f : sent.subList(from, sent.size())) {
            if ("101".equals(f.optString("appId")) && PACKAGE.equals(f.optString("packageName"))) {
                types.add(f.optString("type"));
            }
        }
        return types;
    }

    @Test
    public void aFreshInstallOfARecommendedAppIsReportedButAnUpdateIsNot() throws Exception {
        int before = Screen.recorded("feedback").size();
        broadcast(Intent.ACTION_PACKAGE_ADDED, false);

        // A fresh install must send exactly two reports, types "1" and "2".
        assertTrue(Host.run(app, () -> feedbackFor101(before).size() == 2, 5000));
        assertTrue(feedbackFor101(before).contains("1") && feedbackFor101(before).contains("2"));

        int afterInstall = Screen.recorded("feedback").size();
        broadcast(Intent.ACTION_PACKAGE_ADDED, true);
        // One second passes, then no report for the update may have been sent.
        Host.run(app, () -> false, 1000);
        assertEquals(0, feedbackFor101(afterInstall).size());
    }

    @Test
    public void aRemovedPackageLeavesTheInstalledApps() throws Exception {
        ArrayList<InstalledAppInfo> rows = new ArrayList<>();
        rows.add(new InstalledAppInfo("Sky Notes", PACKAGE));
        AppMarketApplication.dbHelper.saveApps(rows, "installApp");

        broadcast(Intent.ACTION_PACKAGE_REMOVED, false);
        // The wait ends early once the table is empty; the assertion after it gives a plain
        // failure if it never empties.
        Host.run(app, () -> AppMarketApplication.dbHelper.queryAll("installApp").isEmpty(), 2000);

        assertTrue(AppMarketApplication.dbHelper.queryAll("installApp").isEmpty());
    }
}
