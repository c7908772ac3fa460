package com.zenbenor.weather;

import static com.zenbenor.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.zenbenor.Host;
import com.zenbenor.HostRunner;
import com.zenbenor.Screen;
import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.bean.InstalledAppInfo;
import com.zenbenor.icon.download.DownloadService;
import com.zenbenor.icon.download.DownloadTask;
import com.zenbenor.icon.exception.ApkDownloadException;
import com.zenbenor.icon.exception.ApkInstallException;
import com.zenbenor.icon.exception.ApkParseException;
import com.zenbenor.icon.pullgridview.PullToRefreshGridView;
import com.zenbenor.icon.util.Md5Utils;
import com.zenbenor.icon.util.PrefUtils;
import com.zenbenor.service.HideMyAppService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The grid of recommended apps under the forecast. */
@RunWith(HostRunner.class)
public class RecommendedAppsTest {
    private Application app;
    private ActivityController<WeatherActivity> controller;
    private WeatherActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        PreferenceHelper.saveWeatherData(app, WeatherActivityTest.FORECAST);
        PreferenceHelper.setFirstOpenApp(app, false);
        PreferenceHelper.setRefreshTime(app, System.currentTimeMillis());
    }

    private void open() throws Exception {
        // controller is kept so a test can later pause, stop and destroy the same activity.
        controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        activity = controller.get();
        // The adapter's two entries are the catalog's apps; the test fails if they do not arrive
        // within 20 seconds.
        assertTrue(Host.run(app, () -> activity.adapter.getCount() == 2, 20000));
    }

    private GridView grid() {
        // grid_apk is a pull-to-refresh wrapper, so the clickable grid is its inner view.
        return ((PullToRefreshGridView) activity.findViewById(R.id.grid_apk)).getRefreshableView();
    }

    private IconPo app(int position) {
        return (IconPo) activity.adapter.getItem(position);
    }

    private void tap(int position) {
        // Idling first lets pending adapter and layout work reach the grid, so getChildAt returns
        // the current cell.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = grid();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static File apk(IconPo po) {
        // Finished APKs go to kxw/apk under external storage, named by package, for example
        // com.example.skynotes.apk.
        return new File(Environment.getExternalStorageDirectory(), "kxw/apk/" + po.getPackageName() + ".apk");
    }

    /** Lists the app again as the server would, with these addresses and this checksum. */
    private IconPo relist(IconPo po, String apkUrl, String apkIcon, String md5) throws Exception {
        // apkSize is sent as text, as the test gives the server's answer.
        JSONObject item = new JSONObject().put("apkId", po.getAppId()).put("apkName", po.getAppName())
                .put("apkUrl", apkUrl).put("apkIcon", apkIcon).put("apkMd5", md5)
                .put("apkPackage", po.getPackageName()).put("apkSize", String.valueOf(po.getSize()));
        // Clearing first leaves the relisted app alone at position 0, which is what the method
        // returns.
        activity.adapter.clear();
        // msg 1 with data.info is the answer that carries a list.
        activity.adapter.parseData(new JSONObject().put("msg", 1)
                .put("data", new JSONObject().put("info", new JSONArray().put(item))).toString());
        activity.adapter.notifyDataSetChanged();
        return app(0);
    }

    /** The stand-in's fetches of this file, newest last. */
    private static List<JSONObject> fetches(String name) {
        return Screen.recorded("file").stream().filter(f -> name.equals(f.optString("name"))).collect(Collectors.toList());
    }

    private static String customToast() {
        // Reads the text of the latest toast's custom view; throws if no toast was shown.
        return Screen.text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
    }

    @Test
    public void theListIsSavedAndShownWithLabelsAndIcons() throws Exception {
        open();

        List<String> saved = new ArrayList<>();
        for (IconPo po : AppMarketApplication.dbHelper.loadAll("myapp_type")) {
            saved.add(po.getAppName());
        }
        // The database keeps the catalog's order, so the lists must match element by element.
        assertEquals(Screen.catalogNames(), saved);
        assertEquals(Screen.catalogNames().get(0), text(grid().getChildAt(0), R.id.type_item_txt));
        assertEquals(app.getString(R.string.install), text(grid().getChildAt(0), R.id.tv_used_install));
        // Icons are cached under kxw/img, named by the MD5 of their address.
        File icon = new File(Environment.getExternalStorageDirectory(), "kxw/img/" + Md5Utils.md5OfString(app(1).getImageUrl()));
        // The cache file is written in the background, so the test waits up to five seconds for
        // it.
        assertTrue(Host.run(app, icon::exists, 5000));
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.loading_noload), R.id.toast_text));
        // The newest launch request must ask for JSON and send customID "0".
        JSONObject launch = Screen.recorded("launch").get(Screen.recorded("launch").size() - 1);
        assertEquals("json", launch.getString("format"));
        assertEquals("0", launch.getString("customID"));
        // No log line may mention androidid in any letter case.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.toLowerCase().contains("androidid")));
    }

    @Test
    public void aClearingAnswerEmptiesTheListWithItsToast() throws Exception {
        open();
        // Offline, the second activity can only show what the first one saved to the database.
        Screen.offline(app);
        controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        activity = controller.get();
        assertEquals(2, activity.adapter.getCount());

        // msg 2 is the answer that empties both the grid and the saved table.
        activity.handleResponse("{\"msg\":2}");

        assertEquals(0, activity.adapter.getCount());
        assertTrue(AppMarketApplication.dbHelper.loadAll("myapp_type").isEmpty());
        assertEquals(app.getString(R.string.loading_isnull), customToast());
    }

    @Test
    public void aFailedRequestShowsTheFailureToast() {
        activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        activity.onRequestError(null); // an error status comes without an exception
        activity.onRequestError(new IOException("refused"));
        // Only the last toast is read, so this checks the call with the exception.
        assertEquals(app.getString(R.string.loading_fail), customToast());
    }

    @Test
    public void offlineAFreshInstallShowsNoAppsAndTheNoNetworkToast() {
        Screen.offline(app);
        activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // With no saved list and no network, the grid stays empty.
        assertEquals(0, activity.adapter.getCount());
        assertEquals(app.getString(R.string.net_disable), customToast());
    }

    @Test
    public void tappingAnAppDownloadsItAndAsksTheInstaller() throws Exception {
        open();
        IconPo po = app(0);
        // Feedback sent before the tap is skipped by comparing against this count.
        int feedback = Screen.recorded("feedback").size();

        tap(0);

        assertTrue(Host.run(app, () -> po.getState() == 45, 20000));
        // md5OfFile gives upper-case hex, so the listed checksum is upper-cased to compare.
        assertEquals(po.getMD5().toUpperCase(), Md5Utils.md5OfFile(apk(po).getPath()));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk(po).getPath(), installer.getData().getPath());
        // The tap is counted once in the usage table.
        assertEquals(1, AppMarketApplication.dbHelper.getUsageInfoList("usageInfo").get(0).getCount());
        assertTrue(Host.run(app, () -> {
            List<JSONObject> sent = Screen.recorded("feedback");
            // The newest feedback must be type "1" for this app's id.
            return sent.size() > feedback && "1".equals(sent.get(sent.size() - 1).optString("type"))
                    && String.valueOf(po.getAppId()).equals(sent.get(sent.size() - 1).optString("appId"));
        }, 5000));

        IconPo next = app(1);
        tap(1);
        // A second download must also finish after the first one has.
        assertTrue(Host.run(app, () -> next.getState() == 45, 20000));
    }

    @Test
    public void tappingWhileDownloadingPausesAndTappingAgainResumesFromTheBytesOnDisk() throws Exception {
        open();
        IconPo po = app(1);
        DownloadService service = DownloadService.getInstance();
        tap(1);
        // Waits until the task exists and has written some bytes, so the next tap lands
        // mid-download.
        assertTrue(Host.run(app, () -> service.getTask(po.getAppId()) != null
                && service.getTask(po.getAppId()).getDownloadedSize() > 0, 10000));

        tap(1);

        // The second tap pauses the download, which the test sees as state 30.
        assertTrue(Host.run(app, () -> po.getState() == 30, 5000));
        long kept = new File(apk(po).getPath() + ".tmp").length();
        // The partial file keeps its bytes: more than none and fewer than the full size.
        assertTrue(kept > 0 && kept < po.getSize());
        tap(1);
        assertTrue(Host.run(app, () -> po.getState() == 45, 20000));
        assertEquals(po.getMD5().toUpperCase(), Md5Utils.md5OfFile(apk(po).getPath()));
        List<JSONObject> fetched = fetches(apk(po).getName());
        // The resumed fetch asks for the rest of the file: with 4096 bytes kept, the range is
        // "bytes=4096-".
        assertEquals("bytes=" + kept + "-", fetched.get(fetched.size() - 1).getString("range"));
    }

    @Test
    public void anAppListedByRelativeAddressesIsFetchedFromTheAppServerOverHttps() throws Exception {
        open();
        IconPo listed = app(0);
        // Only the file name is kept, so the server's answer carries relative addresses.
        String apk = new File(listed.getDownloadUrl()).getName();
        IconPo po = relist(listed, apk, new File(listed.getImageUrl()).getName(), listed.getMD5());
        // A bare name is completed with the app server's https address and port.
        assertEquals("https://tool.appserver.example:10020/app_server/" + apk, po.getDownloadUrl());

        tap(0);

        assertTrue(Host.run(app, () -> po.getState() == 45, 20000));
    }

    @Test
    public void aDownloadThatNeverMatchesItsChecksumStopsRetrying() throws Exception {
        open();
        IconPo po = relist(app(0), app(0).getDownloadUrl(), app(0).getImageUrl(), "00000000000000000000000000000000");
        String name = new File(po.getDownloadUrl()).getName();

        tap(0);

        // State 30 shows the download gave up after its checksum failed.
        assertTrue(Host.run(app, () -> po.getState() == 30, 20000));
        int fetched = fetches(name).size();
        Host.run(app, () -> false, 1000);
        // No more fetches of the file are made in the next second.
        assertEquals(fetched, fetches(name).size());
        // A download that failed its checksum leaves no APK behind.
        assertFalse(apk(po).exists());
    }

    @Test
    public void aDownloadedApkThatCannotBeReadStillGoesToTheInstaller() throws Exception {
        open();
        File apk = apk(app(0));
        apk.getParentFile().mkdirs();
        // Bytes that are not an archive are put where the download would land.
        Files.write(apk.toPath(), "not an archive".getBytes());
        // Relisting with that file's own checksum makes the bytes on disk pass the check.
        IconPo po = relist(app(0), app(0).getDownloadUrl(), app(0).getImageUrl(), Md5Utils.md5OfFile(apk.getPath()));

        tap(0);

        assertTrue(Host.run(app, () -> po.getState() == 45, 10000));
        // The unreadable file is still passed to the installer as it is.
        assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void anAppQueuedWhileTheSchedulerIsBusyStillStarts() throws Exception {
        open();
        IconPo po = app(0);
        DownloadService service = DownloadService.getInstance();
        // The app's task is queued before the blocking task below.
        DownloadTask task = new DownloadTask(po, activity);
        service.addTask(task);
        CountDownLatch inPass = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        IconPo other = new IconPo();
        other.setAppId(15); // iterated after the catalog's apps
        other.setState(10);
        // This task's start blocks the scheduler's pass until release is counted down.
        service.addTask(new DownloadTask(other, activity) {
            @Override
            public void start() {
                inPass.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Waking the scheduler starts a pass that reaches the blocking task.
        service.wakeScheduler();
        // The test goes on only once the pass is inside the blocking start.
        assertTrue(inPass.await(5, TimeUnit.SECONDS));

        // The retry arrives while the pass is busy; the app must still start once the pass is
        // released.
        task.retry();
        release.countDown();

        assertTrue(Host.run(app, () -> po.getState() == 45, 20000));
    }

    @Test
    public void downloadErrorsShowTheToastOfTheirKind() throws Exception {
        open();
        IconPo po = app(0);
        // Each exception kind has its own toast: a download error means no space and an install
        // error means no card.
        activity.adapter.onError(null, po, new ApkDownloadException("full"));
        assertEquals(app.getString(R.string.sdcard_nospace), customToast());
        activity.adapter.onError(null, po, new ApkInstallException("no card"));
        assertEquals(app.getString(R.string.sdcard_noexit), customToast());
        activity.adapter.onError(null, po, new ApkParseException("offline"));
        // A parse error reads as no network.
        assertEquals(app.getString(R.string.net_disable), customToast());
        activity.adapter.onError(null, po, new IOException("reset"));
        // Any other exception gives the general message with the app's name filled in.
        assertEquals(app.getString(R.string.down_err_msg2, po.getAppName()), customToast());
    }

    @Test
    public void anApkMissingAtInstallTimeOffersToDownloadItAgain() throws Exception {
        open();
        IconPo po = app(0);
        // State 40 is set with no APK on disk, so the tap finds the file missing.
        po.setState(40);

        tap(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.apk_noexist), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button downloads the app again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(Host.run(app, () -> po.getState() == 45, 20000));
        assertTrue(apk(po).exists());
    }

    @Test
    public void tappingAnInstalledAppShowsItsHiddenLauncherAndStartsIt() throws Exception {
        open();
        IconPo po = app(0);
        ComponentName main = Screen.installWithLauncher(app, po.getPackageName());
        PackageManager pm = app.getPackageManager();
        // The app's launcher starts out disabled, as a hidden app's would be.
        pm.setComponentEnabledSetting(main, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        InstalledAppInfo installed = new InstalledAppInfo(po.getAppName(), po.getPackageName());
        // The saved row carries the launcher class, which the tap uses to start the app.
        installed.setClassName(main.getClassName());
        ArrayList<InstalledAppInfo> rows = new ArrayList<>();
        rows.add(installed);
        AppMarketApplication.dbHelper.saveApps(rows, "installApp");

        tap(0);

        // The tap turns the launcher back on before starting it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(main));
        Intent hide = shadowOf(app).getNextStartedService();
        assertEquals(HideMyAppService.class.getName(), hide.getComponent().getClassName());
        // HideMyAppService gets the class name so it can disable the launcher again later.
        assertEquals(main.getClassName(), hide.getStringExtra("className"));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void anInstalledAppWithoutALauncherOpensItsStorePage() throws Exception {
        open();
        IconPo po = app(1);
        PackageInfo info = new PackageInfo();
        info.packageName = po.getPackageName();
        // The package is installed with no launcher activity.
        shadowOf(app.getPackageManager()).installPackage(info);

        tap(1);

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With nothing to launch, the tap opens the app's store page on the web.
        assertEquals("https://play.google.com/store/apps/details?id=" + po.getPackageName(), store.getDataString());
    }

    @Test
    public void leavingTheScreenStopsTheDownloadsAndSavesThem() throws Exception {
        open();
        IconPo po = app(1);
        tap(1);
        // State 20 or more means the download has begun.
        assertTrue(Host.run(app, () -> po.getState() >= 20, 5000));

        // Tearing the activity down must save the running downloads.
        controller.pause().stop().destroy();

        // task.dat in the files directory holds serialized IconPo objects, ended by a null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app.getFilesDir(), "task.dat")))) {
            IconPo savedTask = (IconPo) in.readObject();
            assertEquals(po.getAppId(), savedTask.getAppId());
            // The null right after the first object shows only one task was saved.
            assertEquals(null, in.readObject());
        }
    }
}
