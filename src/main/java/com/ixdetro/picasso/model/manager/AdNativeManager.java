/*
 * Routes ad lookups for each screen position to per-platform generators and picks the first
 * platform, in the order given by the online config, that has an ad ready. Static methods map a
 * PosType to its holder instance and forward to private instance methods. init must run first,
 * because until then the generator fields are null and getAd returns null. Each lookup also asks
 * every platform it consulted for one more ad, so caches refill as they are drawn from. The
 * Comment position is served only by the comment methods, through its own generator.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig.PosType;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.picasso.model.bean.ad.AdAnzhiBean;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.model.generator.AdIxdetroGenerator;
import com.ixdetro.picasso.model.generator.AdAnzhiGenerator;
import com.ixdetro.picasso.model.generator.AdCommentGenerator;
import com.ixdetro.picasso.model.generator.AdGdtGenerator;
import com.ixdetro.util.LogUtil;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One manager per ad position, each holding one generator per platform ("ixdetro", "gdt", "anzhi").
 * Instances live in holder classes, so each is created on first use and only once.
 */
public class AdNativeManager {
	private static final String tag = "AdNativeManager";
	private IxdetroOnlineConfig.PosType mType;

	private AdIxdetroGenerator mGeneorIxdetro;
	private AdGdtGenerator mGeneorGDT;
	private AdAnzhiGenerator mGeneorAnzhi;
	private AdCommentGenerator mGeneorComment;

	/**
	 * Builds every position's manager and its generators, which starts the first loads. Calling it
	 * again gives each position new, empty GDT generators.
	 */
	public static void init(Context context) {
		getInstanceListRaw().initPrivate(context);
		getInstanceDetailRaw().initPrivate(context);
		getInstanceHomeRect().initPrivate(context);
		getInstanceComment().initCommentPrivate(context);
		getInstanceAppStart().initPrivate(context);
		getInstanceFloat().initPrivate(context);
		getInstanceListRawVertical().initPrivate(context);
	}
	
	public static void initAdGlobalConfig(Context context) {
	}
	
	/**
	 * The sort list names the platforms, such as "gdt", in priority order for this position.
	 */
	public static AdParseBean getAd(Context context, PosType posType) {
		ArrayList<String> sort = IxdetroOnlineConfig.getSort(posType);
		LogUtil.i(tag, "get ad sort = " + sort + " type = " + posType);
		return getAd(context, posType, sort);
	}

	/**
	 * 检查广告是否还有 目前只针对ListRaw和ListRawVertical
	 * @param posType
	 */
	public static boolean hasAd(PosType posType) {
		// Only the two list positions report here, and every other type answers false even when
		// ads are cached.
		if (posType == PosType.ListRaw) {
			return getInstanceListRaw().hasAd();
		} else if (posType == PosType.ListRawVertical) {
			return getInstanceListRawVertical().hasAd();
		}
		return false;
	}

	/**
	 * 针对缓存的列表，检查obj是否存在
	 * @param posType
	 * @param obj
	 */
	public static boolean containsAdObj(PosType posType, Object obj) {
		// Only the ListRaw position is checked, and only against its GDT cache, because the other
		// platforms' ads are not NativeExpressADView.
		if (posType == PosType.ListRaw) {
			return getInstanceListRaw().containsAdObj(obj);
		}
		return false;
	}

	public static AdParseBean getAd(Context context, PosType posType, ArrayList<String> sort) {
		// Comment and unknown types are logged and yield null, and comment ads go through
		// getCommentAd instead.
		if (posType == PosType.ListRaw) {
			return getAd(context, getInstanceListRaw(), sort);
		} else if (posType == PosType.ListRawVertical) {
			return getAd(context, getInstanceListRawVertical(), sort);
		} else if (posType == PosType.DetailRaw) {
			return getAd(context, getInstanceDetailRaw(), sort);
		} else if (posType == PosType.HomeRect) {
			return getAd(context, getInstanceHomeRect(), sort);
		} else if (posType == PosType.AppStartPopWindow) {
			return getAd(context, getInstanceAppStart(), sort);
		} else if (posType == PosType.Float) {
			return getAd(context, getInstanceFloat(), sort);
		} else {
			LogUtil.e(tag, "not support type = " + posType);
			return null;
		}
	}

	public static AdCommentBean getCommentAd(Context context) {
		if (getInstanceComment() != null) {
			return getInstanceComment().getCommentAdPrivate(context);
		}
		return null;
	}

	public static void showCommentAd(AdCommentBean adBean) {
		if (getInstanceComment() != null) {
			getInstanceComment().showCommentAdPrivate(adBean);
		}
	}

	public static void clickCommentAd(AdCommentBean adBean) {
		if (getInstanceComment() != null) {
			getInstanceComment().clickCommentAdPrivate(adBean);
		}
	}

	private static AdParseBean getAd(Context context, AdNativeManager adManager, ArrayList<String> sort) {
		LogUtil.i(tag, "sort size = " + (sort == null ? "null" : sort.size()) + " manager = " + adManager);
		// A null or empty sort returns null without sending any refill request.
		if (adManager == null || sort == null || sort.isEmpty()) {
			return null;
		}
		AdParseBean adParseBean = null;
		boolean detailRaw = adManager == getInstanceDetailRaw();
		// Tries each platform in order and stops at the first one that has an ad, and every
		// platform tried gets one refill request, hit or miss. Example: with sort [gdt, ixdetro]
		// and an empty GDT cache, GDT is asked for one ad, then the ixdetro ad is taken, ixdetro
		// is asked for one more, and that ad is returned. Platforms after the hit are neither read
		// nor asked.
		for (String sortItem : sort) {
			adParseBean = adManager.getAdPrivate(context, sortItem, detailRaw);
			LogUtil.i(tag, "getAd platform = " + sortItem + " ad = " + adParseBean);
			if (adParseBean != null) {
				adManager.requestAdPrivate(context, sortItem);
				break;
			}
			adManager.requestAdPrivate(context, sortItem);
		}
		return adParseBean;
	}
	
	/**
	 * Unlike getAd, this asks exactly the named platform for one ad without reading any cache, and
	 * Comment is not handled here.
	 */
	public static void requestAd(Context context, PosType posType, String platform) {
		if (posType == PosType.ListRaw) {
			getInstanceListRaw().requestAdPrivate(context, platform);
		} else if (posType == PosType.ListRawVertical) {
			getInstanceListRawVertical().requestAdPrivate(context, platform);
		} else if (posType == PosType.DetailRaw) {
			getInstanceDetailRaw().requestAdPrivate(context, platform);
		} else if (posType == PosType.HomeRect) {
			getInstanceHomeRect().requestAdPrivate(context, platform);
		} else if (posType == PosType.AppStartPopWindow) {
			getInstanceAppStart().requestAdPrivate(context, platform);
		} else if (posType == PosType.Float) {
			getInstanceFloat().requestAdPrivate(context, platform);
		} else {
			LogUtil.e(tag, "not support type = " + posType);
		}
	}

	/**
	 * 清除已加载到的数据，针对缓存的数据，如列表上的
	 */
	public static void clear() {
		// HomeRect and Comment are left as they are.
		getInstanceListRaw().clearPrivate();
		getInstanceDetailRaw().clearPrivate();
		getInstanceAppStart().clearPrivate();
		getInstanceFloat().clearPrivate();
		getInstanceListRawVertical().clearPrivate();
	}
	
	private static AdNativeManager getInstanceListRaw() {
		return AdNativeListRawHolder.INSTANCE;
	}
	
	private static AdNativeManager getInstanceListRawVertical() {
		return AdNativeListRawVerticalHolder.INSTANCE;
	}
	
	private static AdNativeManager getInstanceDetailRaw() {
		return AdNativeDetailRawHolder.INSTANCE;
	}

	private static AdNativeManager getInstanceHomeRect() {
		return AdNativeHomeRectHolder.INSTANCE;
	}

	private static AdNativeManager getInstanceAppStart() {
		return AdNativeAppStartHolder.INSTANCE;
	}
	
	private static AdNativeManager getInstanceFloat() {
		return AdNativeFloatHolder.INSTANCE;
	}

	private static AdNativeManager getInstanceComment() {
		return AdNativeCommentHolder.INSTANCE;
	}
	
	/**
	 * Only the position is set here, and the generators stay null until initPrivate or
	 * initCommentPrivate runs.
	 */
	private AdNativeManager(PosType type) {
		this.mType = type;
	}
	
	private void initPrivate(Context context) {
		// Ids come from the online config per platform. getPosId returns "" when the position has
		// no map, and null when the map has no entry for that platform.
		String posiIxdetro = getPosId(mType, "ixdetro");
		String posiGdt = getPosId(mType, "gdt");
		String posiAnzhi = getPosId(mType, "anzhi");
		
		LogUtil.i(tag, "type = " + mType + " posiIxdetro == " + posiIxdetro);
		mGeneorIxdetro = AdIxdetroGenerator.getInstance(posiIxdetro);
		mGeneorIxdetro.init(context);

		String gdtAppkey = IxdetroOnlineConfig.getAppkey(IxdetroOnlineConfig.AppKeyType.AppKey_GDT);
		// ListRawVertical gets the GDT generator sized for three portrait cells, and the other
		// positions use the full-width box. The GDT generator uses its defaults for an empty key
		// or id.
		if (mType == PosType.ListRawVertical) {
			mGeneorGDT = AdGdtGenerator.getInstance(gdtAppkey, posiGdt , true);
			mGeneorGDT.init(context);
		} else {
			mGeneorGDT = AdGdtGenerator.getInstance(gdtAppkey, posiGdt, false);
			mGeneorGDT.init(context);
		}

		String anzhiAppkey = IxdetroOnlineConfig.getAppkey(IxdetroOnlineConfig.AppKeyType.AppKey_Anzhi);
		mGeneorAnzhi = AdAnzhiGenerator.getInstance(anzhiAppkey, posiAnzhi);
		// The anzhi generator starts fetching at once rather than through an init call.
		mGeneorAnzhi.requestAdPrivate(context);
	}

	/**
	 * 是否包含该对象,列表缓存广告中
	 * @param obj
     */
	public boolean containsAdObj(Object obj) {
		// Only GDT views can be in the cache checked here, so any other object, or null, is
		// reported as absent.
		if (obj != null && obj instanceof NativeExpressADView) {
			return mGeneorGDT.containsAdObj((NativeExpressADView) obj);
		}
		return false;
	}
	
	/**
	 * Leaves the ixdetro, gdt and anzhi generators null. Any platform request on this instance is
	 * then logged as unsupported.
	 */
	private void initCommentPrivate(Context context) {
		mGeneorComment = AdCommentGenerator.getInstance();
	}
	
	private String getPosId(PosType posType, String platform) {
		HashMap<String, String> posIdMap = IxdetroOnlineConfig.getPosIdMap(posType);
		return posIdMap != null && !TextUtils.isEmpty(platform) ? posIdMap.get(platform) : "";
	}
	
	/**
	 * Refills ask for a single ad.
	 */
	private void requestAdPrivate(Context context, String platform) {
		requestAdPrivate(context, platform, 1);
	}

	/**
	 * 请求广告
	 * @param context
	 * @param platform
	 * @param count
     */
	private void requestAdPrivate(Context context, String platform, int count) {
		// Platform names match without regard to case. A null or unknown name, or a platform whose
		// generator is null, is only logged. Only GDT uses count, because the ixdetro and anzhi
		// calls take none.
		if ("ixdetro".equalsIgnoreCase(platform) && mGeneorIxdetro != null) {
			mGeneorIxdetro.requestAd(context);
		} else if ("gdt".equalsIgnoreCase(platform) && mGeneorGDT != null) {
			mGeneorGDT.requestAd(context, count);
		} else if ("anzhi".equalsIgnoreCase(platform) && mGeneorAnzhi != null) {
			mGeneorAnzhi.requestAdPrivate(context);
		} else {
			LogUtil.e(tag, "not support platform = " + platform);
		}
	}

	/**
	 * 获取广告
	 *
	 * @param context
	 * @param platform
	 * @param isDetail
     */
	private AdParseBean getAdPrivate(Context context, String platform, boolean isDetail) {
		// Each platform's raw ad is wrapped in an AdParseBean so callers handle one type. A
		// missing generator or an empty cache gives null, which lets the caller move on to the
		// next platform.
		if ("ixdetro".equalsIgnoreCase(platform)) {
			IxdetroNativeAd nativeAd = null;
			if (mGeneorIxdetro != null) {
				nativeAd = mGeneorIxdetro.getAd();
			}
			return nativeAd != null ? new AdParseBean(nativeAd) : null;
		} else if ("gdt".equalsIgnoreCase(platform)) {
			NativeExpressADView nativeExpressADView = null;
			if (mGeneorGDT != null) {
				nativeExpressADView = mGeneorGDT.getAd();
			}
			return nativeExpressADView != null ? new AdParseBean(nativeExpressADView) : null;
		} else if ("anzhi".equalsIgnoreCase(platform)) {
			AdAnzhiBean ad = null;
			if (mGeneorAnzhi != null) {
				ad = mGeneorAnzhi.getAd(context);
			}
			return ad != null ? new AdParseBean(ad) : null;
		} else {
			LogUtil.e(tag, "not support platform = " + platform);
			return null;
		}
	}

	/**
	 * Returns null on every instance except the comment one, since initCommentPrivate is the only
	 * place that sets mGeneorComment.
	 */
	private AdCommentBean getCommentAdPrivate(Context context) {
		return mGeneorComment != null ? mGeneorComment.getAd(context) : null;
	}
	
	private void showCommentAdPrivate(AdCommentBean adBean) {
		if (mGeneorComment != null) {
			mGeneorComment.showAd(adBean);
		}
	}
	
	private void clickCommentAdPrivate(AdCommentBean adBean) {
		if (mGeneorComment != null) {
			mGeneorComment.clickAd(adBean);
		}
	}
	
	/**
	 * Only the ixdetro and GDT caches are emptied, so anzhi ads remain and still count in hasAd.
	 */
	private void clearPrivate() {
		if (mGeneorIxdetro != null) {
			mGeneorIxdetro.clear();
		}

		if (mGeneorGDT != null) {
			mGeneorGDT.clear();
		}
	}

	private boolean hasAd() {
		// Returns true as soon as any platform has a cached ad, checking ixdetro, then GDT, then
		// anzhi.
		if (mGeneorIxdetro != null && mGeneorIxdetro.hasAd()) {
			return true;
		}

		if (mGeneorGDT != null && mGeneorGDT.hasAd()) {
			return true;
		}

		if (mGeneorAnzhi != null && mGeneorAnzhi.hasAd()) {
			return true;
		}
		return false;
	}
	
	// 详情列表
	private static class AdNativeDetailRawHolder {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.DetailRaw);
    }
	
	// 壁纸列表
	private static class AdNativeListRawHolder {
		public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.ListRaw);
	}

	// 壁纸列表，垂直列表
	private static class AdNativeListRawVerticalHolder {
		public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.ListRawVertical);
	}

	// 首页广告
    private static class AdNativeHomeRectHolder {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.HomeRect);
    }

    // 启动页开机弹窗
	private static class AdNativeAppStartHolder {
		public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.AppStartPopWindow);
	}

	// 适配器浮层广告
	private static class AdNativeFloatHolder {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.Float);
    }

	// 评论列表条目
	private static class AdNativeCommentHolder {
		/**
		 * Reached only through the comment methods, because getAd and requestAd do not route
		 * PosType.Comment.
		 */
		public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.Comment);
	}
	
}
