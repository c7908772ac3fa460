/*
 * Its fields are shared between each start request and a poll that runs every second on the
 * handler. onStartCommand sets the package and class to watch and restarts the poll. The poll ends
 * it by hiding the component and stopping the service, and onDestroy drops any pending poll.
 */
package com.zenbenor.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * Started when a hidden app is launched: polls the foreground package and, once that app has been
 * in the foreground and left it, disables its component again and stops.
 */
public class HideMyAppService extends Service {
	private final Handler handler = new Handler();
	private String packageName;
	private String className;
	/**
	 * Reset on each start, so a hide needs the app to be seen in front and then leave it after
	 * that start.
	 */
	private boolean seenInForeground;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			String top = TopActivityUtil.getForegroundPackageName(am);
			// A null foreground name never equals the package, so once the app has been seen, a
			// null result counts as having left.
			if (packageName.equals(top)) {
				seenInForeground = true;
			} else if (seenInForeground) {
				hideApp();
				stopSelf();
				return;
			}
			// The poll posts itself again each second until the hide happens or the service is
			// destroyed.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf without a start id stops the service even while an earlier start's poll is
		// still running.
		if (intent == null || intent.getStringExtra("packageName") == null || intent.getStringExtra("className") == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		packageName = intent.getStringExtra("packageName");
		className = intent.getStringExtra("className");
		seenInForeground = false;
		// A new start replaces the watched app. Removing the pending poll first keeps a single
		// poll chain instead of two.
		handler.removeCallbacks(poll);
		handler.postDelayed(poll, 1000);
		return START_NOT_STICKY;
	}

	private void hideApp() {
		try {
			getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, className),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			Log.e("HideMyAppService", "hide " + packageName + " failed", e);
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		super.onDestroy();
	}
}
