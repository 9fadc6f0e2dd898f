// Stand-in for the Tencent GDT ad SDK (not served): loadAD answers on the main thread with as
// many new express ad views as asked for. No network.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
	private Context mContext;
	private NativeExpressADListener mListener;

	public interface NativeExpressADListener {
		void onNoAD(AdError adError);

		void onADLoaded(List<NativeExpressADView> adList);

		void onRenderFail(NativeExpressADView adView);

		void onRenderSuccess(NativeExpressADView adView);

		void onADExposure(NativeExpressADView adView);

		void onADClicked(NativeExpressADView adView);

		void onADClosed(NativeExpressADView adView);

		void onADLeftApplication(NativeExpressADView adView);

		void onADOpenOverlay(NativeExpressADView adView);

		void onADCloseOverlay(NativeExpressADView adView);
	}

	/**
	 * Unlike the real SDK, which requests ads for this size, app id and position id, this stub
	 * ignores all three.
	 */
	public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	public void loadAD(final int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<NativeExpressADView> adList = new ArrayList<NativeExpressADView>();
				for (int i = 0; i < count; i++) {
					adList.add(new NativeExpressADView(mContext));
				}
				mListener.onADLoaded(adList);
			}
		});
	}
}
