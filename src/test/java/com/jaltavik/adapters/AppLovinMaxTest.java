/*
 * Drives the AppLovin MAX interstitial and banner adapters and checks both the callback lines and
 * the report lines logged under the JaltaVik tag. plat() builds one PlatConfig, makes it the only
 * entry of the shared AdzConfig and picks platId from platType, so each adapter finds its own
 * config there. MaxAd.network is static and sets which network a loaded ad claims to come from.
 * tearDown resets it so a test that changes it cannot affect the others.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.common.common.UserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import config.AdzConfig;
import config.PlatConfig;
import gson.config.bean.local.VirIds;
import standin.StandIn;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class AppLovinMaxTest {
    private final Events events = new Events();
    private Activity activity;
    private final AdzConfig adzConfig = new AdzConfig();

    @Before
    public void setUp() {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adzConfig.adzCode = "inter";
        // Every load reports this revenue: it appears as ecpm=0.0025, and scaled by a million as
        // price=2500, in the checks below.
        StandIn.price = 0.0025;
    }

    @After
    public void tearDown() {
        MaxAd.network = "AppLovin";
    }

    private PlatConfig plat(int platType, VirIds... virIds) {
        PlatConfig platConfig = new PlatConfig();
        // A platType above zero selects platId 859 and zero selects 760, and the reporting test
        // exercises both paths.
        platConfig.platId = platType > 0 ? 859 : 760;
        platConfig.platType = platType;
        platConfig.adIdVals = "e3a1b2c3d4";
        platConfig.admobPlatVirIds = Arrays.asList(virIds);
        adzConfig.platConfigs = Collections.singletonList(platConfig);
        return platConfig;
    }

    private AppLovinInterstitial loadInterstitial(int platType, VirIds... virIds) {
        AppLovinInterstitial adapter = new AppLovinInterstitial(activity, adzConfig, plat(platType, virIds), events);
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        return adapter;
    }

    @Test
    public void interstitialLoadsShowsAndReportsRevenueWithCreativeId() {
        AppLovinInterstitial adapter = loadInterstitial(0);
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        Screen.settle(3);
        assertTrue(Screen.click(activity, "ad"));
        assertTrue(Screen.click(activity, "close"));
        assertEquals(Arrays.asList("request success", "show", "click", "close"), events.lines);
        String log = ShadowLog.getLogsForTag("JaltaVik").toString();
        assertTrue(log.contains("report ecpm {adzType=0, ecpm=0.0025}"));
        assertTrue(log.contains("price=2500"));
        // The purchase line must carry the same revenue, a creativeIdPrimary of max- followed by
        // digits, and mediation=max; the (?s) flag lets .* cross line breaks in the joined log.
        assertTrue(log.matches("(?s).*appPurchase \\{revenue=0.0025.*creativeIdPrimary=max-\\d+.*mediation=max.*"));
    }

    @Test
    public void bannerStartsInitThenLoadsAdaptiveAndShows() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AppLovinMaxBannerAdapter adapter = new AppLovinMaxBannerAdapter(root, activity, adzConfig, plat(1), events);
        // The first request may return false while the SDK is still initialising, and after
        // settling the retry must go through.
        if (!adapter.requestAd()) {
            Screen.settle(1);
            assertTrue(adapter.requestAd());
        }
        Screen.settle(1);
        adapter.startShowBannerAd();
        Screen.settle(1);
        assertTrue(Screen.click(activity, "ad"));
        assertEquals(Arrays.asList("bid price 0.0025", "request success", "show", "click"), events.lines);
        // The banner height is 50 dp converted to pixels, for example 100 px at density 2.0.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density),
                root.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void exchangeAndChildNetworksReportUnderTheirIdsByPath() {
        MaxAd.network = "APPLOVIN_EXCHANGE";
        // With the exchange network, platType 0 reports under 805 and platType 1 under 871.
        assertEquals(805, loadInterstitial(0).getExtraReportParameter().get("platformId"));
        assertEquals(871, loadInterstitial(1).getExtraReportParameter().get("platformId"));

        VirIds admob = new VirIds();
        admob.bidding = 1;
        admob.platformId = "108";
        admob.adzPlat = "admob";
        admob.virId = "v-admob";
        MaxAd.network = "AdMob";
        // On the platType 1 path, an AdMob-served ad with a bidding VirIds entry reports under
        // that entry's platformId and virId and turns on bidding reports instead of data reports.
        AppLovinInterstitial child = loadInterstitial(1, admob);
        assertEquals("108", child.getExtraReportParameter().get("platformId"));
        assertEquals("v-admob", child.getExtraReportParameter().get("adIdVals"));
        assertTrue(child.canReportBidding);
        assertFalse(child.canReportData);
        // The same child entry on the platType 0 path leaves the extra parameters empty, so child
        // mapping applies only with platType 1.
        assertTrue(loadInterstitial(0, admob).getExtraReportParameter().isEmpty());
    }

    @Test
    public void loadAfterTheTimeoutIsDropped() {
        AppLovinInterstitial adapter = new AppLovinInterstitial(activity, adzConfig, plat(0), events);
        // The 100 ms limit runs out before the load answers during settling, so the late success
        // is dropped and the host receives no line at all.
        adapter.setReqOutTime(100);
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        assertTrue(events.lines.isEmpty());
    }
}
