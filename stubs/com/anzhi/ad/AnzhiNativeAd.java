// Stand-in for the Anzhi ad SDK (not served): load answers at once with a new ad for the app key
// and position id; exposure is only logged. No network, so the ad has no image.
package com.anzhi.ad;

import android.content.Context;
import android.util.Log;

public class AnzhiNativeAd {
	private static int sLoaded;
	private String title;

	private AnzhiNativeAd(String title) {
		this.title = title;
	}

	public static synchronized AnzhiNativeAd load(Context context, String appKey, String posId) {
		return new AnzhiNativeAd("anzhi " + appKey + "/" + posId + " #" + (++sLoaded));
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return null;
	}

	public void onExposured() {
		Log.i("AnzhiNativeAd", "exposure " + title);
	}
}
