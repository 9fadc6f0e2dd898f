/*
 * Checks AdNativeManager under Robolectric: which positions init fills, how getAd walks a platform
 * list in order, how GDT express ads are cached per position and per generator, and that comment
 * ads report exposure and then click.
 */
package com.ixdetro.picasso.model.manager;

import android.app.Application;
import android.os.Looper;

import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig.PosType;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.picasso.model.bean.ad.AdAnzhiBean;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.model.generator.AdGdtGenerator;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdNativeManagerTest {
    private Application app;

    @Before
    public void setUp() {
        // The app's start has run AdNativeManager.init; the GDT stand-in answers on the main looper.
        app = RuntimeEnvironment.getApplication();
        // Runs queued main-looper work so that the ad loads started by init have finished before
        // each test.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a mutable list of platform names; getAd tries them in this order.
     */
    private static ArrayList<String> sort(String... platforms) {
        return new ArrayList<String>(Arrays.asList(platforms));
    }

    @Test
    public void initServesEveryPositionButComment() {
        for (PosType type : PosType.values()) {
            AdParseBean ad = AdNativeManager.getAd(app, type);
            // The message names the position that failed; only Comment must have no ad.
            assertEquals(type.toString(), type != PosType.Comment, ad != null);
        }
    }

    @Test
    public void waterfallSkipsUnknownAndEmptyPlatformsAndRefillsEachOneTried() {
        AdNativeManager.clear();
        // After clear, ListRaw still reports an ad and DetailRaw none, so clear does not empty
        // every position the same way.
        assertTrue(AdNativeManager.hasAd(PosType.ListRaw));
        assertFalse(AdNativeManager.hasAd(PosType.DetailRaw));
        // baidu is skipped as unknown, and ixdetro is empty but gets a refill request, so anzhi
        // serves; the next call then finds the refilled ixdetro ad first.
        AdParseBean ad = AdNativeManager.getAd(app, PosType.ListRaw, sort("baidu", "ixdetro", "anzhi"));
        assertTrue(ad.adObj instanceof AdAnzhiBean);
        ad = AdNativeManager.getAd(app, PosType.ListRaw, sort("ixdetro", "anzhi"));
        assertTrue(ad.adObj instanceof IxdetroNativeAd);
        // Comment gives null even when ixdetro is listed.
        assertNull(AdNativeManager.getAd(app, PosType.Comment, sort("ixdetro")));
    }

    @Test
    public void gdtAdsAreCachedPerListAndRequestedOnDemand() {
        AdParseBean ad = AdNativeManager.getAd(app, PosType.ListRaw, sort("gdt"));
        assertTrue(AdNativeManager.containsAdObj(PosType.ListRaw, ad.adObj));
        // The GDT ad belongs to ListRaw's cache only.
        assertFalse(AdNativeManager.containsAdObj(PosType.ListRawVertical, ad.adObj));
        AdNativeManager.clear();
        assertFalse(AdNativeManager.containsAdObj(PosType.ListRaw, ad.adObj));
        AdNativeManager.requestAd(app, PosType.ListRaw, "gdt");
        // GDT loads answer on the main looper, so the test idles before reading.
        idle();
        assertNotNull(AdNativeManager.getAd(app, PosType.ListRaw, sort("gdt")));
    }

    @Test
    public void gdtCacheReplacesSuccessiveSlotsAndFallsBackToSlotZero() {
        AdGdtGenerator generator = AdGdtGenerator.getInstance("app", "pos", false);
        generator.init(app);
        idle();
        NativeExpressADView first = generator.getAd();
        NativeExpressADView second = generator.getAd();
        generator.requestAd(app, 2);
        idle();
        // After a request for two more, the fourth view served differs from first while the fifth
        // is second again.
        generator.getAd();
        assertNotSame(first, generator.getAd());
        assertSame(second, generator.getAd());
        generator.clear();
        generator.requestAd(app, 2);
        idle();
        NativeExpressADView slotZero = generator.getAd();
        assertSame(slotZero, generator.getAd());
        // After clear and a request for two, the first view is served twice before another one,
        // which the test name calls the fallback to slot zero.
        assertNotSame(slotZero, generator.getAd());
    }

    @Test
    public void commentAdsAreServedShownAndClicked() {
        AdCommentBean ad = AdNativeManager.getCommentAd(app);
        AdNativeManager.showCommentAd(ad);
        AdNativeManager.clickCommentAd(ad);
        // The ad logs under tag IxdetroNativeAd, exposure first and click second, each with the
        // ad's title.
        assertEquals("exposure " + ad.ad.getTitle(), ShadowLog.getLogsForTag("IxdetroNativeAd").get(0).msg);
        assertEquals("click " + ad.ad.getTitle(), ShadowLog.getLogsForTag("IxdetroNativeAd").get(1).msg);
    }
}
