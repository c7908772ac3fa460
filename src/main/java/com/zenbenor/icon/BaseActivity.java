/*
 * Base for the app's activities. On creation it records the display size in static fields and the
 * density on the instance. On destruction it cancels every task that subclasses added to
 * pendingTasks.
 */
package com.zenbenor.icon;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.zenbenor.icon.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {
	/**
	 * These fields are static, so every instance overwrites them. They hold the pixel size of the
	 * display as read by the most recently created activity.
	 */
	public static int screenWidth;
	public static int screenHeight;
	protected static final DebugLogger log = new DebugLogger("BaseActivity");
	protected float density;
	protected List<AsyncTask<Void, Void, Integer>> pendingTasks = new ArrayList<AsyncTask<Void, Void, Integer>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	@Override
	protected void onDestroy() {
		// Tasks are cancelled before the superclass teardown. cancel(true) also interrupts tasks
		// that are already running, and the list is emptied afterwards.
		cancelTasks();
		super.onDestroy();
	}

	protected void cancelTasks() {
		for (AsyncTask<Void, Void, Integer> task : pendingTasks) {
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
			}
		}
		pendingTasks.clear();
	}

	public void showToast(int resid) {
		ToastUtils.showCustomToast(resid);
	}
}
