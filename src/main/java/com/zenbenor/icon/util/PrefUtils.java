/*
 * Reads and writes single values in one private SharedPreferences file used by every method, so
 * keys of different types share one namespace. Setters do nothing on a null context and commit
 * synchronously, blocking until the write finishes.
 */
package com.zenbenor.icon.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

	public static void setLong(Context context, String key, long value) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(
				"commonsharepreference", Context.MODE_PRIVATE);
		// commit returns a success flag, which is dropped here.
		pref.edit().putLong(key, value).commit();
	}
	public static void setInt(Context context, String key, int value) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(
				"commonsharepreference", Context.MODE_PRIVATE);
		pref.edit().putInt(key, value).commit();
	}
	public static void setBoolean(Context context, String key, Boolean value) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(
				"commonsharepreference", Context.MODE_PRIVATE);
		// value must not be null, since putBoolean takes a primitive and unboxing a null throws.
		pref.edit().putBoolean(key, value).commit();
	}
	public static int getInt(Context context, String key) {
		if (context == null) {
			// A null context gives -1 while a missing key gives 0, so the two can be told apart.
			// getBoolean returns false for both.
			return -1;
		}
		SharedPreferences pref = context.getSharedPreferences(
				"commonsharepreference", Context.MODE_PRIVATE);
		int value = pref.getInt(key, 0);
		return value;
	}
	public static long getLong(Context context, String key) {
		if (context == null) {
			// Same defaults as getInt: -1 for a null context and 0 for a missing key.
			return -1;
		}
		SharedPreferences pref = context.getSharedPreferences(
				"commonsharepreference", Context.MODE_PRIVATE);
		long value = pref.getLong(key, 0);
		return value;
	}

	public static Boolean getBoolean(Context context, String key) {
		if (context == null) {
			return false;
		}
		SharedPreferences pref = context.getSharedPreferences(
				"commonsharepreference", Context.MODE_PRIVATE);
		// Reading a key that was stored with another type throws ClassCastException.
		Boolean value = pref.getBoolean(key, false);
		return value;
	}
}
