// Stand-in for the maker's native ad SDK: load answers at once with a new ad for the position id;
// exposure and click are only logged. No network, so the ad has no image.
package com.ixdetro.ad.nativead.model;

import android.content.Context;
import android.util.Log;

public class IxdetroNativeAd {
	private static int sLoaded;
	private String title;

	private IxdetroNativeAd(String title) {
		this.title = title;
	}

	public static synchronized IxdetroNativeAd load(Context context, String posId) {
		return new IxdetroNativeAd("ixdetro " + posId + " #" + (++sLoaded));
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return null;
	}

	public void onExposured() {
		Log.i("IxdetroNativeAd", "exposure " + title);
	}

	public void onClicked() {
		Log.i("IxdetroNativeAd", "click " + title);
	}
}
