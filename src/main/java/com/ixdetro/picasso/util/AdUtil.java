/*
 * Builds an empty vertical DetailAdView; the caller fills it with setAdParseBean or setBannerView.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.ixdetro.picasso.view.common.DetailAdView;

public class AdUtil {

	public static DetailAdView createDetailAdView(Context context) {
		return new DetailAdView(context);
	}
}
