/*
 * Static helpers that each try a different route to the package name of the foreground app: the
 * top running task, the running process list filtered by importance and a reflected process state,
 * or recent usage statistics. They share no state, and each returns null when its route finds
 * nothing.
 */
package com.zenbenor.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;

import com.zenbenor.appmarket.AppMarketApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class TopActivityUtil {
	static String APP_TAG = "ApkUtil";

	/**
	 * 
	 * 获取当前在前台执行的Activity的包名
	 */
	public static String getTopPackageName(ActivityManager am) {
		if (am != null) {
			// Only one task is requested; its top activity supplies the package name.
			List<RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
			ComponentName cn = runningTaskInfo.get(0).topActivity;
			String packageName = cn.getPackageName();
			return packageName;
		}
		return null;
	}

	/**
	 * 
	 * 获取前台应用的包名
	 */
	public static String getForegroundPackageName(ActivityManager am) {
		if (am == null) {
			return null;
		}
		// If this lookup fails the field stays null, getInt below throws inside its try, state
		// stays null, no process qualifies and the method returns null.
		Field processStateField = null;
		try {
			processStateField = RunningAppProcessInfo.class
					.getDeclaredField("processState");
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		List<RunningAppProcessInfo> processList = am.getRunningAppProcesses();
		RunningAppProcessInfo foregroundProcess = null;
		processLoop: for (RunningAppProcessInfo process : processList) {
			// A process qualifies with foreground importance, reason code 0 and processState 2;
			// the first match ends the loop and its first package is returned.
			if (process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					|| process.importanceReasonCode != 0) {
				continue;
			}
			Integer state = null;
			try {
				state = processStateField.getInt(process);
			} catch (Exception e) {
			}
			if (state != null && state == 2) {
				foregroundProcess = process;
				break processLoop;
			}
		}
		String foregroundPackageName = null;
		if (foregroundProcess != null && foregroundProcess.pkgList != null) {
			foregroundPackageName = foregroundProcess.pkgList[0];
		}
		return foregroundPackageName;
	}

	/**
	 * 获取最新程序包名
	 */
	@SuppressLint("NewApi")
	public static String getRecentUsedPackage(ActivityManager activityManager) {
		String currentPkgName = null;
		UsageStatsManager usage = (UsageStatsManager) getAppContext()
				.getSystemService(Context.USAGE_STATS_SERVICE);
		long time = System.currentTimeMillis();
		// The window covers the last 1,000,000 ms, about 16.7 minutes, up to now.
		List<UsageStats> stats = usage.queryUsageStats(
				UsageStatsManager.INTERVAL_DAILY, time - 1000000L, time);
		if (stats != null && stats.size() > 0) {
			// Keyed by last-used time so lastKey is the newest entry; entries with equal times
			// overwrite each other.
			SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
			for (UsageStats usageStats : stats) {
				runningTask.put(usageStats.getLastTimeUsed(), usageStats);
			}
			if (runningTask != null && !runningTask.isEmpty()) {
				currentPkgName = runningTask
						.get(runningTask.lastKey()).getPackageName();
			}
		}
		return currentPkgName;
	}
	
	private static Context getAppContext(){
		return AppMarketApplication.getInstance();
	}
}
