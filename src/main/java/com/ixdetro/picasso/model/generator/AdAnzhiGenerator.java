/*
 * Queues Anzhi native ads for one app key and position id: requestAdPrivate loads one ad and
 * appends it, getAd takes the oldest out, and hasAd tells whether any wait. getInstance builds a
 * new instance on each call, so the queue is not shared.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.anzhi.ad.AnzhiNativeAd;
import com.ixdetro.picasso.model.bean.ad.AdAnzhiBean;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Anzhi ads loaded for one app key and position id; getAd hands each out once.
 */
public class AdAnzhiGenerator {
	private static final String tag = "AdAnzhiGenerator";
	private String mAppkey;
	private String mPosid;
	private List<AdAnzhiBean> mAds = new ArrayList<AdAnzhiBean>();

	private AdAnzhiGenerator(String appkey, String posId) {
		this.mAppkey = appkey;
		this.mPosid = posId;
	}

	public static AdAnzhiGenerator getInstance(String appkey, String posId) {
		return new AdAnzhiGenerator(appkey, posId);
	}

	/**
	 * 请求一条广告，没有广告位id时不请求
	 */
	public void requestAdPrivate(Context context) {
		LogUtil.i(tag, "requestAd appkey = " + mAppkey + " posid = " + mPosid);
		// An empty position id skips the load; the request is still logged.
		if (TextUtils.isEmpty(mPosid)) {
			return;
		}
		AnzhiNativeAd ad = AnzhiNativeAd.load(context, mAppkey, mPosid);
		// A null load leaves the queue as it was.
		if (ad != null) {
			mAds.add(new AdAnzhiBean(ad));
		}
	}

	public AdAnzhiBean getAd(Context context) {
		// Null when empty; the context is unused and nothing is requested here.
		return mAds.isEmpty() ? null : mAds.remove(0);
	}

	public boolean hasAd() {
		return !mAds.isEmpty();
	}
}
