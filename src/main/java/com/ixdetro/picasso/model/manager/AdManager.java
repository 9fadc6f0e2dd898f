/*
 * Gives screen-specific ad shortcuts; the detail screen's native ad is whatever AdNativeManager
 * serves for the DetailRaw position, possibly null.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;

public class AdManager {

	/**
	 * 详情页原生广告
	 */
	public static AdParseBean getDetailNativeAd(Context context) {
		return AdNativeManager.getAd(context, IxdetroOnlineConfig.PosType.DetailRaw);
	}
}
