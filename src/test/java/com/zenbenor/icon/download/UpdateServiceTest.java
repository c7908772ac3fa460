/*
 * Walks UpdateService through a full download: the service queues a request with the system
 * DownloadManager, and the test then plays the manager's part. It writes the file, marks the
 * request successful and broadcasts completion, then checks that the installer was started on that
 * file.
 */
package com.zenbenor.icon.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenbenor.Host;
import com.zenbenor.HostRunner;
import com.zenbenor.icon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(HostRunner.class)
public class UpdateServiceTest {
    @Test
    public void downloadsTheApkThroughTheSystemAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        String url = "https://api.example:10020/app_server/com.example.skynotes.apk";
        // The APK address comes in the "url" extra; startCommand passes flags 0 and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, new Intent().putExtra("url", url))
                .create().startCommand(0, 1).get();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // currentTask holds the download id the service got for its request.
        DownloadManager.Request request = shadowOf(dm).getRequest(service.currentTask);
        assertEquals(app.getString(R.string.downloading), shadowOf(request).getTitle().toString());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the download notification opens the system downloads list and shows the
        // downing toast.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.downing), ShadowToast.getTextOfLatestToast());

        // the system download manager's part: fetch the file, mark it done and announce it
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        // Reads the bytes from the same address the service was given.
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the completion broadcast, so the service sees a finished
        // download when it is told.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, service.currentTask));
        shadowOf(Looper.getMainLooper()).idle();

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(file.getPath(), installer.getData().getPath());
        // Once the installer is handed the file, the service no longer counts itself as
        // downloading.
        assertTrue(!service.downloading);
    }
}
