// Stand-in for the maker's ad SDK and its online config server: it answers from the settings file
// online_config.properties beside it, the config the server would send. A system property of the
// same key overrides the file for a run. No network.
package com.ixdetro.ad.onlineconfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

public class IxdetroOnlineConfig {
	private static Properties sConfig;

	public enum PosType {
		ListRaw, ListRawVertical, DetailRaw, HomeRect, AppStartPopWindow, Float, Comment
	}

	public enum AppKeyType {
		AppKey_GDT, AppKey_Anzhi
	}

	private static synchronized String get(String key) {
		if (sConfig == null) {
			sConfig = new Properties();
			try {
				sConfig.load(IxdetroOnlineConfig.class.getResourceAsStream("online_config.properties"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return System.getProperty(key, sConfig.getProperty(key));
	}

	/**
	 * The platforms of a position, in the order they are tried; null when the config has none.
	 */
	public static ArrayList<String> getSort(PosType posType) {
		String sort = get("sort." + posType);
		return sort == null ? null : new ArrayList<String>(Arrays.asList(sort.split(",")));
	}

	public static String getAppkey(AppKeyType type) {
		return get("appkey." + type);
	}

	/**
	 * The position ids of a position, by platform; null when the config has none.
	 */
	public static HashMap<String, String> getPosIdMap(PosType posType) {
		String ids = get("posid." + posType);
		if (ids == null) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : ids.split(",")) {
			String[] platformAndId = pair.split(":");
			map.put(platformAndId[0], platformAndId[1]);
		}
		return map;
	}
}
