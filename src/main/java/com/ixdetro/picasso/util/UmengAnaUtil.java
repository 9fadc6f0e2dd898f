/*
 * Sends named events to Umeng's MobclickAgent.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Events sent to Umeng analytics.
 */
public class UmengAnaUtil {

	public static void anaGeneralEventOp(Context context, String op) {
		// Every op shares the event id general_event_op and is told apart only by the label op.
		MobclickAgent.onEvent(context, "general_event_op", op);
	}

	public static void anaActionPlay(Context context) {
		// Sent with a null label.
		MobclickAgent.onEvent(context, "action_play", null);
	}

	public static void anaActionDownload(Context context) {
		MobclickAgent.onEvent(context, "action_download", null);
	}
}
