/*
 * Lays out one ad vertically: setBannerView adds a banner, and setAdParseBean either adds an
 * express view as it is or builds a title text above an image loaded later. onExposured then
 * reports the exposure for the ad kept from setAdParseBean.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.picasso.model.bean.ad.AdAnzhiBean;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.util.GlideUtil;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * The ad of the detail screen: a GDT banner, a GDT express view, or another platform's title and
 * image.
 */
public class DetailAdView extends LinearLayout {
    /**
     * Kept only for onExposured; null until setAdParseBean runs.
     */
    private AdParseBean mAdParseBean;

    public DetailAdView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setBannerView(BannerView bannerView) {
        // Adds the banner as a child; it does not set mAdParseBean, so onExposured reports nothing
        // for a banner.
        addView(bannerView);
    }

    public void setAdParseBean(AdParseBean adParseBean) {
        mAdParseBean = adParseBean;
        // An express view is already a View, so it goes in as it is, and its empty title and image
        // are never read.
        if (adParseBean.adObj instanceof NativeExpressADView) {
            addView((View) adParseBean.adObj);
            return;
        }
        TextView titleView = new TextView(getContext());
        titleView.setText(adParseBean.title);
        addView(titleView);
        // Added empty before loading, so the title stays above the image whenever the bitmap
        // arrives.
        final ImageView imageView = new ImageView(getContext());
        addView(imageView);
        // Glide delivers the bitmap later through the target; imageView is final so the callback
        // can reach it.
        GlideUtil.loadImageViewTarget(getContext(), adParseBean.imageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Reports the exposure to the ad's platform. GDT's views report their own.
     */
    public void onExposured() {
        if (mAdParseBean == null) {
            return;
        }
        // Express views match neither branch and report nothing here.
        if (mAdParseBean.adObj instanceof IxdetroNativeAd) {
            ((IxdetroNativeAd) mAdParseBean.adObj).onExposured();
        } else if (mAdParseBean.adObj instanceof AdAnzhiBean) {
            ((AdAnzhiBean) mAdParseBean.adObj).ad.onExposured();
        }
    }
}
