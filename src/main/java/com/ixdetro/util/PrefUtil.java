/*
 * Reads and writes booleans, ints and strings in one private SharedPreferences file, fetched anew
 * from the context on each call.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class PrefUtil {
	private static final String PREF_NAME = "ixdetro_pref";

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return pref(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply writes to disk in the background; getters see the new value at once.
		pref(context).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return pref(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		pref(context).edit().putInt(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		// defValue comes back when the key is absent; a key holding another type throws
		// ClassCastException.
		return pref(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		pref(context).edit().putString(key, value).apply();
	}
}
