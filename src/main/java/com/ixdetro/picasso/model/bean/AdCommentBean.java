package com.ixdetro.picasso.model.bean;

import com.ixdetro.ad.nativead.model.IxdetroNativeAd;

/**
 * An ad shown among the comments.
 */
public class AdCommentBean {
	public IxdetroNativeAd ad;

	public AdCommentBean(IxdetroNativeAd ad) {
		this.ad = ad;
	}
}
