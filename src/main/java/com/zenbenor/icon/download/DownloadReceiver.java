/*
 * Reacts to DownloadManager broadcasts on behalf of an UpdateService, and every intent is first
 * handed to the service. A notification click forwards the service's current task and shows a
 * toast while a download is still running. A completion broadcast clears the service's downloading
 * flag, resolves the finished file and starts its installation; all state read or changed lives on
 * the service.
 */
package com.zenbenor.icon.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbenor.icon.R;
import com.zenbenor.icon.util.ToastUtils;

import java.io.File;

class DownloadReceiver extends BroadcastReceiver {

	DownloadReceiver(UpdateService service) {
		super();
		this.service = service;
	}
	final UpdateService service;
	@SuppressLint("NewApi") @Override
	public void onReceive(Context context, Intent intent) {
		service.handleIntent(intent);
		String action = intent.getAction();
		if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
			service.handleNotificationClick(service.currentTask);
			if(service.downloading){
				ToastUtils.showToast(R.string.downing);
			}
		}
		if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
			service.downloading = false;
	        // A missing id extra yields -1; installation only proceeds when the service returns a
	        // non-empty URI whose path exists on disk.
	        long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
	        String fileUri = service.getDownloadFileUri(downloadApkId);
	        if (!TextUtils.isEmpty(fileUri)) {
	            Uri uri = Uri.parse(fileUri);
	            service.log(service.tag, "uri.getPath(): " + uri.getPath());
	            File file = new File(uri.getPath());
	            service.log(service.tag, "file.exists(): " + file.exists());
	            if (file.exists()) {
	            	service.installApk(uri);
	            }
	        }
		}

	}

}
