/*
 * Reads app and device identity values (manifest meta-data, install path, telephony ids, Wi-Fi
 * MAC, Android ID, model, version, brand) through the application instance, which is fetched once
 * and cached. Most getters return a placeholder string instead of null when the platform gives
 * nothing or the call fails.
 */
package com.zenbenor.icon.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenbenor.appmarket.AppMarketApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {

	private static Context cachedContext = null;

	/**
	 * If the application instance is still null, the cache stays null and is fetched again on the
	 * next call.
	 */
	private static Context getAppContext() {
		if (cachedContext == null) {
			cachedContext = AppMarketApplication.getInstance();
		}
		return cachedContext;
	}

	// get data from AndroidManifest.xml
	public static String getMetaData(String key) {
		String data;
		try {
			ApplicationInfo info = getAppContext().getPackageManager()
					.getApplicationInfo(
							getAppContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// String concatenation turns any value into text, so a missing key yields the word
			// null rather than a null reference.
			data = info.metaData.get(key) + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Here -1 means the app's own package was not found, which differs from the null text
			// of a missing key.
			return "-1";
		}
		return data;
	}

	public static String getCustomId(){
		return getMetaData("customID");
	}

	public static String getApkSourceDir() {
		String apkSourceDir = getAppContext().getApplicationInfo().sourceDir;
		return (apkSourceDir != null) ? apkSourceDir : "unkown";
	}

	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return (deviceId != null) ? deviceId : "-1";
	}

	public static String getSubscriberId() {
		TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = tm.getSubscriberId();
		return (subscriberId != null) ? subscriberId : "-1";
	}

	public static String getMacAddress() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0, in any letter case, is used; other interfaces
				// are skipped.
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// Each byte becomes two uppercase hex digits and a colon; for example the
						// bytes 0x0A, 0x1B give 0A:1B: before the trailing colon is cut.
						res1.append(String.format("%02X:",b));
					}  

					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					return res1.toString();
				}
			}


		} catch (Exception ex) {
		}
		// Reached when no wlan0 interface exists or an exception was swallowed.
		return "02:00:00:00:00:00";
	}

	public static String getAndroidId() {
		String androidId = Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null) {
			return androidId;
		}
		return "-1";
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	public static String getVersionName() {
		String v =  null;
		try {
			v = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			v = "unkown";
		}
		return v;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getBrand(){
		return Build.BRAND;
	}
}
