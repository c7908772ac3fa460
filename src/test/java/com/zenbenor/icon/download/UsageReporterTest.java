package com.zenbenor.icon.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenbenor.Host;
import com.zenbenor.HostRunner;
import com.zenbenor.Screen;
import com.zenbenor.appmarket.AppMarketApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(HostRunner.class)
public class UsageReporterTest {
    private static String lastReport() {
        List<JSONObject> reports = Screen.recorded("usage");
        // Returns null when nothing was sent, otherwise the UsageInfo text nested in the newest
        // report's usageInfo object.
        return reports.isEmpty() ? null : reports.get(reports.size() - 1).optJSONObject("usageInfo").optString("UsageInfo");
    }

    @Test
    public void theTapCountsAreSentWhenTheApplicationStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        AppMarketApplication.dbHelper.recordUsage("usageInfo", "com.example.skynotes");
        AppMarketApplication.dbHelper.recordUsage("usageInfo", "com.example.skynotes");
        AppMarketApplication.dbHelper.recordUsage("usageInfo", "com.example.tidetimer");

        // onCreate is called again by hand, after the taps are stored, so the start-up report
        // includes them.
        app.onCreate();

        UsageReporter reporter = UsageReporter.getInstance(app);
        assertTrue(Host.run(app, () -> reporter.response != null
                && "com.example.skynotes#2,com.example.tidetimer#1".equals(lastReport()), 10000));
        assertEquals("ok", reporter.parseResponseMsg(reporter.response));
        assertNull(reporter.postUsageInfo(reporter.getUsageInfoParam(app))); // its reply is still to come
    }
}
