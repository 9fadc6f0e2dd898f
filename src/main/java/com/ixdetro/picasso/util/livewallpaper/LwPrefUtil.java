/*
 * Wraps three boolean flags in the shared PrefUtil file: sound of the video preview, whether the
 * wallpaper service has created an engine, and sound of the live wallpaper. Each one reads false
 * until it is written.
 */
package com.ixdetro.picasso.util.livewallpaper;

import android.content.Context;

import com.ixdetro.util.PrefUtil;

/**
 * Settings of the video preview and of the live wallpaper.
 */
public class LwPrefUtil {
	private static final String KEY_PREVIEW_VOICE = "lw_preview_voice";
	/**
	 * Set to true in LwVideoLiveWallpaper.onCreateEngine.
	 */
	private static final String KEY_LWP_STARTED = "lw_lwp_started";
	private static final String KEY_LW_VOICE = "lw_voice";

	public static boolean getPreviewVoice(Context context) {
		return PrefUtil.getBoolean(context, KEY_PREVIEW_VOICE, false);
	}

	public static void setPreviewVoice(Context context, boolean voice) {
		PrefUtil.putBoolean(context, KEY_PREVIEW_VOICE, voice);
	}

	public static boolean isLwpStarted(Context context) {
		return PrefUtil.getBoolean(context, KEY_LWP_STARTED, false);
	}

	public static void setLwpStarted(Context context, boolean started) {
		PrefUtil.putBoolean(context, KEY_LWP_STARTED, started);
	}

	/**
	 * 动态壁纸的声音
	 */
	public static boolean getLwVoice(Context context) {
		// The wallpaper engine reads this each time it becomes visible, so a change here is heard
		// from the next showing on.
		return PrefUtil.getBoolean(context, KEY_LW_VOICE, false);
	}

	public static void setLwVoice(Context context, boolean voice) {
		PrefUtil.putBoolean(context, KEY_LW_VOICE, voice);
	}
}
