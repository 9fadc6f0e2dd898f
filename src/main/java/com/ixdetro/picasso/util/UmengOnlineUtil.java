package com.ixdetro.picasso.util;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * Parameters from Umeng's online config.
 */
public class UmengOnlineUtil {

	/**
	 * @return the online value of key, null when it is not set
	 */
	public static String getConfigParam(Context context, String key) {
		return OnlineConfigAgent.getConfigParams(context, key);
	}
}
