/*
 * Reads and writes string values in the platform's private SharedPreferences files, one file per
 * group. Writes use commit, so they finish before the method returns. It also gives the app's
 * version name and checks screen size and orientation.
 */
package com.nortalor.logiutility.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.util.Map;

/**
 * Preferences by group and key, the app's version and the screen's kind.
 */
public class AndroidUtils {

	public static String getSharedPreferences(Context context, String group, String key) {
		return getSharedPreferences(context, group, key, "");
	}

	/**
	 * A missing key gives def, and the three-argument overload passes "", so a missing key reads
	 * as empty rather than null.
	 */
	public static String getSharedPreferences(Context context, String group, String key, String def) {
		return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void setSharedPreferences(Context context, String group, String key, String value) {
		context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Stores every entry of the login row under its own key; the group keeps its other keys. */
	public static void setLoginInfo(Context context, String group, Map<String, Object> data) {
		SharedPreferences.Editor editor = context.getSharedPreferences(group, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			// A null value is stored as "" and any other value through toString, so a number 3
			// reads back as "3".
			editor.putString(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
		}
		editor.commit();
	}

	public static String getVersionInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, this returns "" instead of throwing.
			return "";
		}
	}

	public static boolean isTablet(Context context) {
		// Masks out the size bits; LARGE and XLARGE both count as a tablet because the comparison
		// is >=.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
