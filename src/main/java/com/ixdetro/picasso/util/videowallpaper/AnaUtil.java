/*
 * Turns each video wallpaper action into one general_event_op event whose label joins a fixed
 * prefix, the action and the item's uuid.
 */
package com.ixdetro.picasso.util.videowallpaper;

import android.content.Context;

import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.util.UmengAnaUtil;

/**
 * Analytics of the video wallpapers: one event per action, with the item's id.
 */
public class AnaUtil {

	private static void ana(Context context, String action, VwBean item) {
		// For action play and uuid 42 the label is videowp_play_42; a null item throws here.
		UmengAnaUtil.anaGeneralEventOp(context, "videowp_" + action + "_" + item.getUuid());
	}

	public static void anaClick(Context context, VwBean item) {
		ana(context, "click", item);
	}

	public static void anaPlay(Context context, VwBean item) {
		ana(context, "play", item);
	}

	public static void anaShare(Context context, VwBean item) {
		ana(context, "share", item);
	}

	public static void anaDownload(Context context, VwBean item) {
		ana(context, "download", item);
	}

	public static void anaSet(Context context, VwBean item) {
		ana(context, "set", item);
	}
}
