/*
 * Covers the InMobi integration: the SDK-level InMobiAdapter with delayed init and consent, the
 * C2S banner InMobiBannerAdapter under platId 850, the waterfall banner InMobiBannerAdapter2 and
 * InmobiVideoAdapter under platId 106. setUp resets the InMobiSdkManager singleton, the static
 * InMobiSdk.consent and the StandIn fields. Each test then decides for itself whether the SDK is
 * initialised, and most call initSdk first. IDS is a two-part, comma-separated id, and the
 * one-part form is refused.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;
import com.inmobi.sdk.InMobiSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

import config.AdzConfig;
import config.PlatConfig;
import standin.StandIn;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdaptersTest {
    private static final String IDS = "4028cb8b2c3a0b45,1234567890123";
    private final Events events = new Events();
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        InMobiSdkManager.instance = null;
        InMobiSdk.consent = null;
        StandIn.fill = true;
        StandIn.price = 0;
    }

    private PlatConfig plat(int platId, String ids) {
        PlatConfig platConfig = new PlatConfig();
        platConfig.platId = platId;
        platConfig.adIdVals = ids;
        return platConfig;
    }

    private void initSdk() {
        InMobiSdkManager.getInstance().initSDK(activity, "4028cb8b2c3a0b45", null);
        Screen.settle(1);
    }

    /** The host's drive of a banner: request, show, then the user's click on the ad and on its page's close. */
    private void requestShowClickAndClose(BaseBannerAdapter banner) {
        assertTrue(banner.requestAd());
        Screen.settle(1);
        banner.startShowBannerAd();
        Screen.settle(1);
        // The shown banner view is stretched to the full display width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, root.getChildAt(0).getLayoutParams().width);
        assertTrue(Screen.click(activity, "ad"));
        assertTrue(Screen.click(activity, "close"));
    }

    @Test
    public void sdkAdapterSkipsInitWhileDelayedThenInitsAndPushesConsent() {
        // A delay flag of 1 in shared preferences makes initAdsSdk skip initialisation entirely.
        SharedPreferencesUtil.prefs(activity).edit().putString("inmobi_initsdk_delay", "1").commit();
        InMobiAdapter sdk = new InMobiAdapter();
        sdk.initAdsSdk(RuntimeEnvironment.getApplication(), "4028cb8b2c3a0b45");
        Screen.settle(1);
        assertFalse(InMobiSdkManager.getInstance().isInit());

        SharedPreferencesUtil.prefs(activity).edit().putString("inmobi_initsdk_delay", "0")
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1001").commit();
        sdk.initAdsSdk(RuntimeEnvironment.getApplication(), "4028cb8b2c3a0b45");
        Screen.settle(1);
        // Consent is cleared after init so that the assertion sees only what updatePrivacyStates
        // pushes.
        InMobiSdk.consent = null;
        sdk.updatePrivacyStates();
        assertTrue(InMobiSdkManager.getInstance().isInit());
        // The pushed consent object carries gdpr_consent_available true and gdpr as the string 1,
        // both taken from the stored keys.
        assertEquals("{\"gdpr_consent_available\":true,\"gdpr\":\"1\"}", InMobiSdk.consent.toString());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void c2sBannerBidsLoadsShowsClicksAndDismisses() {
        initSdk();
        StandIn.price = 2500;
        InMobiBannerAdapter banner = new InMobiBannerAdapter(root, activity, new AdzConfig(), plat(850, IDS), events);
        // The 850 banner bids before any request: the bid is placed by preLoadBid, and its 2500
        // arrives as bid price 2.5 ahead of request success.
        assertTrue(banner.isPreLoadBid());
        assertTrue(banner.preLoadBid() != null);
        Screen.settle(1);
        requestShowClickAndClose(banner);
        assertEquals(Arrays.asList("bid price 2.5", "request success", "show", "click", "close"), events.lines);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void waterfallBannerLoadsShowsClicksAndDismisses() {
        initSdk();
        InMobiBannerAdapter2 banner = new InMobiBannerAdapter2(root, activity, new AdzConfig(), plat(106, IDS), events);
        requestShowClickAndClose(banner);
        assertEquals(Arrays.asList("request success", "show", "click", "close"), events.lines);
    }

    @Test
    public void videoStartsCompletesRewardsAndClosesOnce() {
        InmobiVideoAdapter video = new InmobiVideoAdapter(activity, new AdzConfig(), plat(106, IDS), events);
        assertTrue(video.requestAd());
        Screen.settle(1);
        assertTrue(video.isLoaded());
        video.startShowAd();
        Screen.settle(1);
        // A second startShowAd on the same ad adds no events, so the started, completed and
        // rewarded sequence appears only once.
        video.startShowAd();
        Screen.settle(1);
        assertTrue(Screen.click(activity, "ad"));
        assertTrue(Screen.click(activity, "close"));
        assertEquals(Arrays.asList("request success", "video started", "video completed", "video rewarded",
                "click", "close"), events.lines);
    }

    @Test
    public void requestBeforeInitOnlyStartsInit() {
        InMobiBannerAdapter2 banner = new InMobiBannerAdapter2(root, activity, new AdzConfig(), plat(106, IDS), events);
        // Before init, requestAd returns false and only starts init, which completes during
        // settling; nothing loads, so the host receives no line.
        assertFalse(banner.requestAd());
        Screen.settle(1);
        assertTrue(InMobiSdkManager.getInstance().isInit());
        assertTrue(events.lines.isEmpty());
    }

    @Test
    public void onePartIdsAreRefused() {
        initSdk();
        InmobiVideoAdapter video = new InmobiVideoAdapter(activity, new AdzConfig(), plat(106, "4028cb8b2c3a0b45"), events);
        // A one-part id makes requestAd fail for the video and preLoadBid return null for the C2S
        // banner, and neither produces an event.
        assertFalse(video.requestAd());
        InMobiBannerAdapter banner = new InMobiBannerAdapter(root, activity, new AdzConfig(), plat(850, "4028cb8b2c3a0b45"), events);
        assertNull(banner.preLoadBid());
        Screen.settle(1);
        assertTrue(events.lines.isEmpty());
    }

    @Test
    public void failedFetchStillBidsZero() {
        initSdk();
        StandIn.fill = false;
        InMobiBannerAdapter banner = new InMobiBannerAdapter(root, activity, new AdzConfig(), plat(850, IDS), events);
        banner.preLoadBid();
        Screen.settle(1);
        // A failed fetch still produces a bid line with price 0.0, and nothing else.
        assertEquals(Arrays.asList("bid price 0.0"), events.lines);
    }

    @Test
    public void lateResultAfterTimeoutIsDropped() throws Exception {
        initSdk();
        InMobiBannerAdapter2 banner = new InMobiBannerAdapter2(root, activity, new AdzConfig(), plat(106, IDS), events);
        banner.setReqOutTime(50);
        // The host requests off the main thread, which is busy for the next 100 ms: the load runs
        // there only then, after the timeout, and its result comes later still.
        Thread host = new Thread(banner::requestAd);
        host.start();
        host.join();
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        Screen.settle(1);
        // The timeout flag is set, and the late result reports neither success nor failure.
        assertTrue(banner.isTimeOut);
        assertTrue(events.lines.isEmpty());
    }
}
