/*
 * Keeps a small rotating cache of native express ads for one placement. The first init resolves
 * the app key and placement id, sizes the ad box from the screen width, creates the loader and
 * asks for a batch. The loader's listener then merges each loaded batch into mNativeAds. getAd
 * hands ads out in rotation without removing them, and because mAdIndex is shared between getAd
 * and the merge step, surplus ads overwrite the slots that are due to be shown next. clear empties
 * the cache but keeps the rotation counter.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.picasso.model.bean.wallpaper.portrait.PortraitWpBean;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.LogUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class AdGdtGenerator {
	private static final String tag = "AdGdtGenerator";
	private boolean isVertical;

	private NativeExpressAD nativeExpressAD;

	private String mAppkey;
	private String mPosid;

	/**
	 * Also used as the batch size for the first load.
	 */
	private static final int sAdLength = 3;	// 最大广告缓存数
	/**
	 * Counts getAd calls that found a non-empty cache. Taken modulo sAdLength, it picks the slot
	 * to show and the first slot to overwrite during a merge.
	 */
	private int mAdIndex = 0;

	private List<NativeExpressADView> mNativeAds = new ArrayList<NativeExpressADView>();

	private AdGdtGenerator(String appkey , String posId , boolean isVertical) {
		this.mAppkey = appkey;
		this.mPosid = posId;
		this.isVertical = isVertical;
	}

	/**
	 * Each call returns a new generator, so the caller must keep the instance, since the cache and
	 * the counter live in it.
	 */
	public static AdGdtGenerator getInstance(String appkey , String posId , boolean isVertical) {
		return new AdGdtGenerator(appkey, posId , isVertical);
	}

	private void initGdt(Context context) {
		LogUtil.i(tag, "appkey = " + mAppkey + " posid = " + mPosid);
		// An empty key or placement id falls back to a built-in default, and the vertical list has
		// its own placement default.
		if (isVertical) {
			if (TextUtils.isEmpty(mAppkey)) {
				this.mAppkey = "YOUR_GDT_APP_ID";
			}
			if (TextUtils.isEmpty(mPosid)) {
				this.mPosid = "YOUR_GDT_VERTICAL_POS_ID";
			}
		} else {
			if (TextUtils.isEmpty(mAppkey)) {
				this.mAppkey = "YOUR_GDT_APP_ID";
			}
			if (TextUtils.isEmpty(mPosid)) {
				this.mPosid = "YOUR_GDT_POS_ID";
			}
		}
		
		if (TextUtils.isEmpty(mAppkey) || TextUtils.isEmpty(mPosid)) {
			return;
		}

		// The screen width is converted to dp, and the default box keeps a 4:3 ratio: for example,
		// 360 dp wide gives 360 x 270.
		int viewWidth = DeviceUtil.px2dip(context, DeviceUtil.getDisplayW(context));
		LogUtil.i(tag, "viewWidth == " + viewWidth);
		ADSize adSize = new ADSize(viewWidth, (int) (viewWidth * 0.75f));

		if (isVertical) {
			int padding = PortraitWpBean.getMetaInfo().padding;
			// Vertical lists fit three cells per row, with padding removed on both sides of each
			// cell. With 360 dp and padding 4, (360 - 24) / 3 = 112 dp wide, and the height
			// follows the portrait aspect ratio, e.g. 112 / 0.5 = 224.
			int wWidth = (int) ((viewWidth - 2 * 3 * padding) / 3.0);
			adSize = new ADSize(wWidth, (int) (wWidth / PortraitWpBean.getMetaInfo().aspectRatio));
		}

		nativeExpressAD = new NativeExpressAD(context, adSize, mAppkey, mPosid, new NativeExpressAD.NativeExpressADListener() {

			@Override
			public void onNoAD(AdError adError) {
				LogUtil.i(tag, "onNoAD adError = " + adError);
				if (adError != null) {
					LogUtil.i(tag, "onNoAD adError msg = " + adError.getErrorMsg() + " code = " + adError.getErrorCode());
				}
			}

			@Override
			public void onADLoaded(List<NativeExpressADView> adList) {
				LogUtil.i(tag, "list = " + adList);
				// A null or empty batch leaves the cache untouched, and a failed load only logs in
				// onNoAD.
				if (adList != null && !adList.isEmpty()) {
					mergeGdtAds(adList);
				}
			}

			/**
			 * 将获取的广告按缓存数处理
			 *
			 */
			private void mergeGdtAds(List<NativeExpressADView> adList) {
				// Number of free slots. Merging never adds more than this, so the cache stays at
				// most sAdLength and end is never negative.
				int end = sAdLength - mNativeAds.size();
				LogUtil.i(tag, "end = " + end);
				if (end >= 0) {
					if (end >= adList.size()) {
						mNativeAds.addAll(adList);
						LogUtil.i(tag, "add all size = " + mNativeAds.size());
					} else {
						// The free slots are filled first, and the surplus then overwrites cached
						// ads. Example: a cache of 2, mAdIndex 4 and a batch of 3 give end 1, so
						// ad 0 is appended, ad 1 goes to slot 4 % 3 = 1 and ad 2 to slot 2. With a
						// full cache, end is 0 and the whole batch is surplus.
						List<NativeExpressADView> subList = adList.subList(0, end);
						mNativeAds.addAll(subList);
						LogUtil.i(tag, "subList size = " + subList.size());

						List<NativeExpressADView> restList = adList.subList(end, adList.size());
						LogUtil.i(tag, "restList size = " + restList.size());
						// 用剩下的广告替换缓存中的广告
						NativeExpressADView byReplace;
						// The replacements go to successive slots, starting from the one getAd
						// serves next, (mAdIndex + i) % sAdLength.
						for (int i = 0, restIndex = 0; i < mNativeAds.size() && restIndex < restList.size(); i++, restIndex++) {
							int set = (mAdIndex + i) % sAdLength;
							if (set < mNativeAds.size()) {
								byReplace = mNativeAds.set(set, restList.get(restIndex));
								LogUtil.i(tag, "byReplace = " + byReplace);
								LogUtil.i(tag, "set index = " + set + " restIndex = " + restIndex);
							}
						}
					}
				}
			}

			@Override
			public void onRenderFail(NativeExpressADView nativeExpressADView) {
				LogUtil.i(tag, "onRenderFail nativeExpressADView = " + nativeExpressADView);
			}

			@Override
			public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
				LogUtil.i(tag, "onRenderSuccess nativeExpressADView = " + nativeExpressADView);
			}

			@Override
			public void onADExposure(NativeExpressADView nativeExpressADView) {
				LogUtil.i(tag, "onADExposure nativeExpressADView = " + nativeExpressADView);
			}

			@Override
			public void onADClicked(NativeExpressADView nativeExpressADView) {
				LogUtil.i(tag, "onADClicked nativeExpressADView = " + nativeExpressADView);
			}

			@Override
			public void onADClosed(NativeExpressADView nativeExpressADView) {
				LogUtil.i(tag, "onADClosed nativeExpressADView = " + nativeExpressADView);
			}

			@Override
			public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
				LogUtil.i(tag, "onADLeftApplication nativeExpressADView = " + nativeExpressADView);
			}

			@Override
			public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
				LogUtil.i(tag, "onADOpenOverlay nativeExpressADView = " + nativeExpressADView);
			}

			@Override
			public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
				LogUtil.i(tag, "onADCloseOverlay nativeExpressADView = " + nativeExpressADView);
			}
		});
		// Starts the first load of sAdLength ads, and the results arrive in the listener above.
		nativeExpressAD.loadAD(sAdLength);
		LogUtil.i(tag, "native express ad start load ad");
	}

	/**
	 * 检查通过 {@link #getAd()}得到的广告是否在缓存中
	 *
	 * @param obj instanceof {@link NativeExpressADView}
	 */
	public boolean containsAdObj(NativeExpressADView obj) {
		// Matching uses the list's equals on the ad views, and an empty cache answers false at
		// once.
		if (mNativeAds == null || mNativeAds.isEmpty()) {
			return false;
		}
		return mNativeAds.contains(obj);
	}

	/**
	 * 主动调用广告请求
	 * @param context
	 */
	public void init(Context context) {
		// initGdt already starts one load of three, so the requestAd below starts a second batch.
		// The merge keeps three ads and uses the rest to overwrite slots.
		initGdt(context);
		if (nativeExpressAD != null) {
			requestAd(context, sAdLength);
		}
	}

	/**
	 * 重新请求广告
	 * @param context
	 * @param loadCount		请求的广告数量
	 */
	public void requestAd(Context context, int loadCount) {
		LogUtil.i(tag, "requestAd count = " + loadCount + " nativeExpressAD = " + nativeExpressAD);
		// A count of zero or less is ignored. With no loader yet, the call goes through init,
		// which creates the loader and starts loading.
		if (loadCount > 0) {
			if (nativeExpressAD == null) {
				init(context);
			} else {
				nativeExpressAD.loadAD(loadCount);
			}
		}
	}

	/**
	 * 获取广告，保留广告
	 */
	public NativeExpressADView getAd() {
		LogUtil.i(tag, "getAd mNativeAds = " + mNativeAds);
		if (mNativeAds == null || mNativeAds.isEmpty()) {
			return null;
		}

		// Rotates over the cache, and when the slot lies past a short cache it falls back to 0:
		// with two cached ads and mAdIndex 2, slot 0 is served. The ad stays cached after it is
		// returned, so containsAdObj still finds it.
		int showIndex = mAdIndex % sAdLength;
		LogUtil.i(tag, "mergeGdtAds get gdt ad index = " + showIndex);
		if (showIndex >= mNativeAds.size()) {
			showIndex = 0;
		}

		mAdIndex++;

		return mNativeAds.get(showIndex);
	}

	/**
	 * 清除已获取到的广告
	 */
	public void clear() {
		// Only the ads are dropped. mAdIndex keeps counting, so after a refill the rotation
		// resumes at mAdIndex % sAdLength.
		if (mNativeAds != null) {
			mNativeAds.clear();
		}
	}

	/**
	 * 是否还有广告
	 */
	public boolean hasAd() {
		return mNativeAds != null && !mNativeAds.isEmpty();
	}
}
