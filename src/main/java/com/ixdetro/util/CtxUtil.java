/*
 * Context helpers: going to the home screen, and checking whether this app's video wallpaper is
 * the active live wallpaper.
 */
package com.ixdetro.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixdetro.picasso.view.livewallpaper.LwVideoLiveWallpaper;

public class CtxUtil {

	public static void launchHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK lets this start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * True while the device's live wallpaper is this app's LwVideoLiveWallpaper.
	 */
	public static boolean isVideoWpServiceRun(Context context) {
		WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
		// getWallpaperInfo is null for a static wallpaper; otherwise the component must match this
		// app's service exactly.
		return info != null && info.getComponent().equals(new ComponentName(context, LwVideoLiveWallpaper.class));
	}
}
