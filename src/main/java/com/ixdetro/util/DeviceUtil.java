/*
 * Converts between px and dp with the display density, and reads the screen width and the external
 * storage state.
 */
package com.ixdetro.util;

import android.content.Context;
import android.os.Environment;

public class DeviceUtil {

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds positive values to nearest: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 屏幕宽度 px
	 */
	public static int getDisplayW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isSDCardMounted() {
		// True only for storage mounted read-write; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
