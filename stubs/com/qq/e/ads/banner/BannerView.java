// Stand-in for the Tencent GDT ad SDK (not served): a banner that, on loadAD, shows a plain view
// with a word and answers onADReceiv on the main thread. No network.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {
	private BannerADListener mListener;

	public BannerView(Activity activity, ADSize adSize, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(BannerADListener listener) {
		this.mListener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				TextView word = new TextView(getContext());
				word.setText("广点通横幅广告");
				addView(word);
				if (mListener != null) {
					mListener.onADReceiv();
				}
			}
		});
	}

	// This stand-in loads once and does not refresh, so there is nothing to stop.
	public void destroy() {
	}
}
