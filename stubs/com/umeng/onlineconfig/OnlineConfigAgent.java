// Stand-in for Umeng's online config SDK (not served): it answers from the settings file
// online_params.properties beside it, which ships with no values; a system property of the same
// key sets or overrides one for a run. No network.
package com.umeng.onlineconfig;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;

public class OnlineConfigAgent {
	private static Properties sParams;

	/**
	 * @return the value of key, null when it is not set
	 */
	public static synchronized String getConfigParams(Context context, String key) {
		if (sParams == null) {
			sParams = new Properties();
			try {
				sParams.load(OnlineConfigAgent.class.getResourceAsStream("online_params.properties"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return System.getProperty(key, sParams.getProperty(key));
	}
}
