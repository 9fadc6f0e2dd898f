package com.ixdetro.picasso.model.bean.ad;

import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * One ad of any platform, as the views show it. A GDT express ad is its own view and has no
 * title or image.
 */
public class AdParseBean {
	public String title;
	public String imageUrl;
	public Object adObj;

	public AdParseBean(IxdetroNativeAd ad) {
		this.title = ad.getTitle();
		this.imageUrl = ad.getImageUrl();
		this.adObj = ad;
	}

	public AdParseBean(NativeExpressADView adView) {
		this.adObj = adView;
	}

	public AdParseBean(AdAnzhiBean ad) {
		this.title = ad.title;
		this.imageUrl = ad.imageUrl;
		this.adObj = ad;
	}
}
