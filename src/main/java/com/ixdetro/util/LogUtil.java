/*
 * Logs through android.util.Log at info and error level, optionally tagging by the caller object's
 * simple class name and prefixing a method name.
 */
package com.ixdetro.util;

import android.util.Log;

public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(Object who, String msg) {
		i(who.getClass().getSimpleName(), msg);
	}

	public static void i(Object who, String method, String msg) {
		// Gives messages such as "onCreate: msg" under the object's class tag.
		i(who, method + ": " + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(Object who, String msg) {
		e(who.getClass().getSimpleName(), msg);
	}

	public static void e(Object who, String method, String msg) {
		e(who, method + ": " + msg);
	}
}
