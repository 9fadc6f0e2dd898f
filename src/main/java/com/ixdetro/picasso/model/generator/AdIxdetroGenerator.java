/*
 * Queues ixdetro native ads for one position id: init and requestAd each load at most one ad and
 * append it, getAd takes out the oldest, and clear drops every queued ad. getInstance builds a new
 * instance on each call.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ixdetro ads loaded for one position id; getAd hands each out once.
 */
public class AdIxdetroGenerator {
	private static final String tag = "AdIxdetroGenerator";
	private String mPosid;
	private List<IxdetroNativeAd> mNativeAds = new ArrayList<IxdetroNativeAd>();

	private AdIxdetroGenerator(String posId) {
		this.mPosid = posId;
	}

	public static AdIxdetroGenerator getInstance(String posId) {
		return new AdIxdetroGenerator(posId);
	}

	public void init(Context context) {
		requestAd(context);
	}

	/**
	 * 请求一条广告，没有广告位id时不请求
	 */
	public void requestAd(Context context) {
		LogUtil.i(tag, "requestAd posid = " + mPosid);
		// An empty position id skips the load; the request is still logged.
		if (TextUtils.isEmpty(mPosid)) {
			return;
		}
		IxdetroNativeAd ad = IxdetroNativeAd.load(context, mPosid);
		if (ad != null) {
			mNativeAds.add(ad);
		}
	}

	public IxdetroNativeAd getAd() {
		// Null when empty; unlike the comment generator, nothing is requested here.
		return mNativeAds.isEmpty() ? null : mNativeAds.remove(0);
	}

	public void clear() {
		mNativeAds.clear();
	}

	public boolean hasAd() {
		return !mNativeAds.isEmpty();
	}
}
