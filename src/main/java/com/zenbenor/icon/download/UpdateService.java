/*
 * Service that accepts one download at a time. The first start intent with a URL enqueues a system
 * download, and the receiver registered in onCreate gets the completion and notification-click
 * broadcasts until onDestroy unregisters it. The package-level helpers let that receiver look up a
 * finished file, open the downloads list, or pass the file to the installer.
 */
package com.zenbenor.icon.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.zenbenor.icon.R;
import com.zenbenor.icon.util.PackageUtils;

/**
 * Downloads the APK at the start intent's "url" through the system download manager, with a
 * notification, and hands it to the installer when done.
 */
public class UpdateService extends Service {
	final String tag = "UpdateService";
	/**
	 * Set once a download is enqueued. While it is true, further start requests with a URL are
	 * ignored.
	 */
	boolean downloading = false;
	/**
	 * The download manager's id for the enqueued download, or -1 before any.
	 */
	long currentTask = -1;
	private DownloadReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new DownloadReceiver(this);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without a url extra, enqueues nothing and only returns.
		String url = intent == null ? null : intent.getStringExtra("url");
		if (url != null && !downloading) {
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setTitle(getString(R.string.downloading));
			// Keeps the notification visible while the file downloads and after it finishes.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");
			// The file name is the URL's last path segment: a URL ending in /files/app.apk is
			// saved as app.apk in the public Downloads folder.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
			currentTask = getDownloadManager().enqueue(request);
			downloading = true;
			log(tag, "enqueued " + url + " as " + currentTask);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private DownloadManager getDownloadManager() {
		return (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	}

	void handleIntent(Intent intent) {
		log(tag, "received " + intent.getAction());
	}

	/**
	 * A service has no activity task of its own, so the downloads list must be started in a new
	 * one.
	 */
	void handleNotificationClick(long id) {
		Intent downloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		downloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(downloads);
	}

	/** The local URI of a finished download, or null while it is not done. */
	String getDownloadFileUri(long id) {
		// query may return a null cursor. Any status other than successful, including a running or
		// failed download, gives null.
		Cursor c = getDownloadManager().query(new DownloadManager.Query().setFilterById(id));
		String uri = null;
		if (c != null) {
			if (c.moveToFirst() && c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
				uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
			}
			c.close();
		}
		return uri;
	}

	/**
	 * Passes only the URI's path part, which for a file: URI is the file's location on disk.
	 */
	void installApk(Uri uri) {
		PackageUtils.installApk(uri.getPath(), this);
	}

	void log(String tag, String message) {
		Log.d(tag, message);
	}
}
