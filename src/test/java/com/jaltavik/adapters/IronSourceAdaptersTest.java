/*
 * Tests the IronSource adapters, which share one IronSourceManager: a banner, a demand-only
 * rewarded video under platId 647 and a C2S video under platId 235. setUp clears that singleton,
 * resets IronSource.mediatedNetwork and StandIn.price, and clears the log so that reported() sees
 * only this test's lines. plat() rewrites the shared AdzConfig to hold just the new platform
 * config. showAndClose is the common ending: show, tap the ad, tap close.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import config.AdzConfig;
import config.PlatConfig;
import gson.config.bean.local.VirIds;
import standin.StandIn;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdaptersTest {
    private Activity activity;
    private final Events events = new Events();
    private final AdzConfig adz = new AdzConfig();

    @Before
    public void setUp() {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IronSourceManager.instance = null;
        IronSource.mediatedNetwork = "ironsource";
        StandIn.price = 0.002;
        ShadowLog.clear();
    }

    private PlatConfig plat(int platId, String ids) {
        PlatConfig plat = new PlatConfig();
        plat.platId = platId;
        plat.platType = 1;
        plat.adIdVals = ids;
        adz.adzCode = "slot1";
        adz.platConfigs = List.of(plat);
        return plat;
    }

    private boolean reported(String text) {
        return ShadowLog.getLogsForTag("JaltaVik").stream().anyMatch(l -> l.msg.contains(text));
    }

    private void showAndClose(VideoAdapterBase video) {
        assertTrue(video.isLoaded());
        video.startShowAd();
        Screen.settle(1);
        Screen.click(activity, "ad");
        Screen.click(activity, "close");
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void bannerRequestBeforeInitOnlyStartsInitThenLoadsShowsAndClicks() {
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        IronSourceBannerAdapter banner = new IronSourceBannerAdapter(root, activity, adz, plat(647, "85460dcd,0"), events);
        // The first request only starts init and returns false, and the second, after settling,
        // loads.
        assertFalse(banner.requestAd());
        Screen.settle(1);
        assertTrue(banner.requestAd());
        Screen.settle(1);
        banner.startShowBannerAd();
        Screen.settle(1);
        // The shown banner spans the full display width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, root.getChildAt(0).getLayoutParams().width);
        Screen.click(activity, "ad");
        assertEquals(List.of("request success", "show", "click"), events.lines);
    }

    @Test
    public void demandOnlyRewardedStartsCompletesRewardsAndCloses() {
        IronSourceRewardedVideoAdapter video = new IronSourceRewardedVideoAdapter(activity, adz, plat(647, "85460dcd,0"), events);
        assertTrue(video.requestAd());
        Screen.settle(1);
        showAndClose(video);
        assertEquals(List.of("request success", "video started", "video completed", "video rewarded", "click", "close"),
                events.lines);
    }

    @Test
    public void c2sVideoBidsItsRevenueAndReportsThePriceScaledByAMillion() {
        IronSourceC2sVideoAdapter video = new IronSourceC2sVideoAdapter(activity, adz, plat(235, "85460dcd,0"), events);
        assertTrue(video.requestAd());
        Screen.settle(1);
        showAndClose(video);
        // The C2S video reports rewarded before completed, the reverse of the demand-only order
        // above.
        assertEquals(List.of("bid price 0.002", "request success", "video started", "video rewarded",
                "video completed", "click", "close"), events.lines);
        // Revenue 0.002 is logged as price=2000, scaled by a million, and the trailing comma keeps
        // a longer number such as 20000 from matching.
        assertTrue(reported("report advPrice") && reported("price=2000,"));
    }

    @Test
    public void c2sVideoThatFailsToShowEndsAsAClose() {
        IronSourceC2sVideoAdapter video = new IronSourceC2sVideoAdapter(activity, adz, plat(235, "85460dcd,0"), events);
        assertTrue(video.requestAd());
        Screen.settle(1);
        // With the activity finished, show fails, and the failure reaches the host only as a
        // close, with no show line.
        activity.finish(); // the SDK was initialised on this activity
        video.startShowAd();
        Screen.settle(1);
        assertEquals(List.of("bid price 0.002", "request success", "close"), events.lines);
    }

    @Test
    public void eachModeRefusesTheOtherModesAdapter() {
        assertTrue(new IronSourceRewardedVideoAdapter(activity, adz, plat(647, "85460dcd,0"), events).requestAd());
        // The manager serves one mode at a time: once the demand-only adapter has claimed it, a
        // C2S request is refused, and after the singleton is cleared the reverse holds.
        assertFalse(new IronSourceC2sVideoAdapter(activity, adz, plat(235, "85460dcd,0"), events).requestAd());
        IronSourceManager.instance = null;
        assertTrue(new IronSourceC2sVideoAdapter(activity, adz, plat(235, "85460dcd,0"), events).requestAd());
        assertFalse(new IronSourceRewardedVideoAdapter(activity, adz, plat(647, "85460dcd,0"), events).requestAd());
    }

    @Test
    public void zeroRevenueFailsTheLoad() {
        StandIn.price = 0;
        assertTrue(new IronSourceC2sVideoAdapter(activity, adz, plat(235, "85460dcd,0"), events).requestAd());
        Screen.settle(1);
        // Zero revenue turns the load into a fail with an empty reason, and no bid price line is
        // sent.
        assertEquals(List.of("request fail: "), events.lines);
    }

    @Test
    public void childPlacementAndVirtualIdsComeFromThePlatformConfig() {
        VirIds child = new VirIds();
        child.bidding = 1;
        child.platformId = "760";
        child.adzPlat = "AppLovin";
        child.virId = "child-7";
        PlatConfig plat = plat(235, "85460dcd,0");
        plat.admobPlatVirIds = List.of(child);
        // The mediated network applovin matches the child entry's adzPlat AppLovin despite the
        // case difference, so the child's platformId 760 and virId child-7 become the report
        // parameters.
        IronSource.mediatedNetwork = "applovin";
        IronSourceC2sVideoAdapter video = new IronSourceC2sVideoAdapter(activity, adz, plat, events);
        assertTrue(video.requestAd());
        Screen.settle(1);
        assertTrue(reported("report bidPriceRequest") && reported("virId=child-7"));
        assertEquals("760", video.getExtraReportParameter().get("platformId"));
        assertEquals("child-7", video.getExtraReportParameter().get("adIdVals"));
        assertTrue(video.canReportBidding);
        showAndClose(video);
        // After the show, the child's price is reported under its virId, again as 2000 for revenue
        // 0.002.
        assertTrue(reported("report childPrice {childPlacementId=child-7, price=2000,"));
    }
}
