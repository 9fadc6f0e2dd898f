/*
 * Serves comment-list ads one at a time, loading a single ixdetro ad whenever the queue is empty,
 * and forwards exposure and click reports to the ad. getInstance builds a new instance on each
 * call.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ads among the comments, ixdetro ads of the Comment position. getAd hands each out once and
 * requests the next when the cache is empty.
 */
public class AdCommentGenerator {
	private static final String tag = "AdCommentGenerator";
	private List<AdCommentBean> mAds = new ArrayList<AdCommentBean>();

	public static AdCommentGenerator getInstance() {
		return new AdCommentGenerator();
	}

	private void requestAd(Context context) {
		// The position id is read again on each request from the online config's Comment map under
		// key ixdetro; a missing map or entry means no load.
		HashMap<String, String> posIdMap = IxdetroOnlineConfig.getPosIdMap(IxdetroOnlineConfig.PosType.Comment);
		String posId = posIdMap != null ? posIdMap.get("ixdetro") : null;
		LogUtil.i(tag, "requestAd posid = " + posId);
		if (TextUtils.isEmpty(posId)) {
			return;
		}
		IxdetroNativeAd ad = IxdetroNativeAd.load(context, posId);
		if (ad != null) {
			mAds.add(new AdCommentBean(ad));
		}
	}

	public AdCommentBean getAd(Context context) {
		// At most one load per call, so a failed load makes this call return null and the next
		// call tries again.
		if (mAds.isEmpty()) {
			requestAd(context);
		}
		return mAds.isEmpty() ? null : mAds.remove(0);
	}

	public void showAd(AdCommentBean adBean) {
		// Null beans are ignored, so a null getAd result can be passed straight in.
		if (adBean != null) {
			adBean.ad.onExposured();
		}
	}

	public void clickAd(AdCommentBean adBean) {
		if (adBean != null) {
			adBean.ad.onClicked();
		}
	}
}
