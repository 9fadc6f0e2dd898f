/*
 * Copies the ad's title and image url once at construction and keeps the ad itself; a null ad
 * throws there.
 */
package com.ixdetro.picasso.model.bean.ad;

import com.anzhi.ad.AnzhiNativeAd;

/**
 * An ad from Anzhi.
 */
public class AdAnzhiBean {
	public String title;
	public String imageUrl;
	public AnzhiNativeAd ad;

	public AdAnzhiBean(AnzhiNativeAd ad) {
		this.title = ad.getTitle();
		this.imageUrl = ad.getImageUrl();
		this.ad = ad;
	}
}
