package com.zenbenor.appmarket.business.init.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.zenbenor.Host;
import com.zenbenor.HostRunner;
import com.zenbenor.Screen;
import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.bean.InstalledAppInfo;
import com.zenbenor.icon.download.PackageInfoReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(HostRunner.class)
public class MyIconActivityTest {
    private Application app;
    private MyIconActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so each starts from Host.prepare's setup of the application.
        Host.prepare(app);
    }

    private GridView installed() {
        return (GridView) activity.findViewById(R.id.installed_app_gv);
    }

    private GridView recommended() {
        // The pull-to-refresh wrapper's inner grid holds the recommended apps.
        return activity.pullGridView.getRefreshableView();
    }

    private void openWithTheList() throws Exception {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MyIconActivity.class).setup().get();
        // The result of Host.run is asserted, so a list that never reaches two apps within 20000
        // ms fails the test here.
        assertTrue(Host.run(app, () -> recommended().getAdapter().getCount() == 2, 20000));
    }

    @Test
    public void showsTheInstalledAppsAboveTheGridAndPullingReloadsIt() throws Exception {
        Screen.installWithLauncher(app, "com.example.skynotes");
        ArrayList<InstalledAppInfo> rows = new ArrayList<>();
        rows.add(new InstalledAppInfo("Sky Notes", "com.example.skynotes"));
        // The row is saved before the activity opens, so the installed grid has it on its first
        // load.
        AppMarketApplication.dbHelper.saveApps(rows, "installApp");
        openWithTheList();

        assertEquals(1, installed().getAdapter().getCount());
        assertEquals("Sky Notes", Screen.text(installed().getChildAt(0), R.id.installed_app_item_tv));
        // The launch count is taken before pulling, so the later check proves exactly one new
        // launch request.
        int launches = Screen.recorded("launch").size();

        Screen.pullDown(activity.pullGridView);

        // A non-empty sub text shows the refresh header was pulled into view.
        assertTrue(Screen.text(activity.pullGridView, R.id.pull_to_refresh_sub_text).length() > 0);
        // The refresh is done when the new launch is logged and the header's inner frame is GONE
        // again.
        assertTrue(Host.run(app, () -> Screen.recorded("launch").size() == launches + 1
                && activity.findViewById(R.id.fl_inner).getVisibility() == View.GONE, 10000));
    }

    @Test
    public void pullingOfflineStopsAndShowsTheNoNetworkToast() throws Exception {
        openWithTheList();
        // The connection drops only after the list has loaded, so the pull alone meets the offline
        // check.
        Screen.offline(app);

        Screen.pullDown(activity.pullGridView);

        // Offline, the header is already hidden when pullDown returns, with no wait.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_inner).getVisibility());
        assertEquals(app.getString(R.string.net_disable), Screen.text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
    }

    @Test
    public void installingOrRemovingARecommendedAppUpdatesTheInstalledApps() throws Exception {
        openWithTheList();
        Screen.installWithLauncher(app, "com.example.tidetimer");
        // Of the two installs, the test expects only tidetimer to join the installed grid.
        Screen.installWithLauncher(app, "com.example.other");

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // The condition is always false, so this just gives the broadcast 300 ms to be handled.
        Host.run(app, () -> false, 300);
        assertEquals(0, installed().getAdapter().getCount());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tidetimer")));
        Host.run(app, () -> false, 300);
        assertEquals(1, installed().getAdapter().getCount());
        assertEquals("com.example.tidetimer", AppMarketApplication.dbHelper.queryAll("installApp").get(0).getPackageName());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.tidetimer")));
        Host.run(app, () -> false, 300);
        assertEquals(0, installed().getAdapter().getCount());
    }

    @Test
    public void tappingARecommendedAppDownloadsIt() throws Exception {
        openWithTheList();

        recommended().performItemClick(recommended().getChildAt(0), 0, 0);

        // A one-element array lets the lambda store the intent it finds, since lambdas capture
        // only effectively final locals.
        Intent[] started = new Intent[1];
        assertTrue(Host.run(app, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The tap is also counted once in the usage table.
        assertEquals(1, AppMarketApplication.dbHelper.getUsageInfoList("usageInfo").get(0).getCount());

        String installedPackage = ((IconPo) recommended().getAdapter().getItem(0)).getPackageName();
        Screen.installWithLauncher(app, installedPackage);
        // Only feedback logged after this count is searched, so an older type "2" cannot satisfy
        // the wait.
        int feedback = Screen.recorded("feedback").size();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + installedPackage));
        app.sendBroadcast(added);
        new PackageInfoReceiver().onReceive(app, added); // the manifest's receiver, as the system calls it
        // Both conditions must hold: the app joined the installed grid and a type "2" feedback was
        // sent.
        assertTrue(Host.run(app, () -> installed().getAdapter().getCount() == 1 && Screen.recorded("feedback").stream()
                .skip(feedback).anyMatch(sent -> "2".equals(sent.optString("type"))), 5000));
        assertEquals(installedPackage, AppMarketApplication.dbHelper.queryAll("installApp").get(0).getPackageName());
    }
}
