/*
 * Robolectric tests drive the Unity banner and rewarded-video adapters and MintegralSdkAdapter the
 * way a host would, and check the exact sequence of host callbacks recorded through Events. Each
 * test builds a PlatConfig with plat and calls requestAd. It then advances the main looper with
 * Screen.settle so posted work runs, and shows, clicks or closes through views found by content
 * description. StandIn.fill decides whether a load fills.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import config.AdzConfig;
import config.PlatConfig;
import standin.StandIn;
import testutil.Events;
import testutil.Screen;
import util.AgeRestrictionUtil;

@RunWith(RobolectricTestRunner.class)
public class UnityAdaptersTest {
    private final Events events = new Events();
    private Activity activity;

    /**
     * Runs before every test. UnityInitManager.instance and MetaData.committed are static and
     * would carry state from one test into the next, so both are cleared here, after UserApp is
     * given the Robolectric application.
     */
    @Before
    public void setUp() {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityInitManager.instance = null;
        MetaData.committed.clear();
        StandIn.fill = true;
    }

    /**
     * Platform id 642 with comma-separated ids: "1234,banner" gives an app id and a placement. In
     * requestsThatDoNotLoad, "1234" alone is refused by requestAd.
     */
    private PlatConfig plat(String ids) {
        PlatConfig platConfig = new PlatConfig();
        platConfig.platId = 642;
        platConfig.adIdVals = ids;
        return platConfig;
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void bannerLoadsAfterInitShowsAndClicks() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        UnityBannerAdapter banner = new UnityBannerAdapter(root, activity, new AdzConfig(), plat("1234,banner"), events);
        // The first request is expected to be refused while SDK init is still pending. After one
        // second of looper time, the same call is expected to start a load.
        assertFalse(banner.requestAd());
        Screen.settle(1);
        assertTrue(banner.requestAd());
        Screen.settle(1);
        banner.startShowBannerAd();
        Screen.settle(1);
        // Under the xxhdpi qualifier, the banner view, which is the root's first child, must be
        // exactly as wide as the display in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, root.getChildAt(0).getLayoutParams().width);
        assertTrue(Screen.click(activity, "ad"));
        // The list is compared whole and in order, so any extra or repeated callback fails the
        // test.
        assertEquals(Arrays.asList("request success", "show", "click"), events.lines);
    }

    @Test
    public void videoPlaysToRewardAndClose() {
        UnityVideoAdapter video = new UnityVideoAdapter(activity, new AdzConfig(), plat("1234,rewardedVideo"), events);
        assertTrue(video.requestAd());
        Screen.settle(1);
        assertTrue(video.isLoaded());
        video.startShowAd();
        Screen.settle(1);
        // Showing consumes the loaded ad, so isLoaded is false after the show.
        assertFalse(video.isLoaded());
        assertTrue(Screen.click(activity, "close"));
        assertEquals(Arrays.asList("request success", "video started", "video completed", "video rewarded", "close"),
                events.lines);
    }

    @Test
    public void requestsThatDoNotLoad() {
        // With ids that have no placement, requestAd returns false and posts no callback: the only
        // recorded line comes from the second request.
        assertFalse(new UnityVideoAdapter(activity, new AdzConfig(), plat("1234"), events).requestAd());
        StandIn.fill = false;
        new UnityVideoAdapter(activity, new AdzConfig(), plat("1234,rewardedVideo"), events).requestAd();
        Screen.settle(1);
        assertEquals(Arrays.asList("request fail: no fill"), events.lines);
    }

    @Test
    public void sdkAdapterInitsUnityAndPushesPrivacyOnceInitialised() {
        // Sets the age-restricted flag and IAB TCF consent keys, which the SDK adapter reads when
        // it pushes privacy.
        SharedPreferencesUtil.prefs(activity).edit().putBoolean(AgeRestrictionUtil.AGE_RESTRICTED_KEY, true)
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1001").commit();
        MintegralSdkAdapter sdk = new MintegralSdkAdapter();
        sdk.updatePrivacyStates();
        // Before the SDK is initialised, updatePrivacyStates commits nothing. The same call after
        // init commits user.nonbehavioral from the age-restricted flag.
        assertFalse(MetaData.committed.containsKey("user.nonbehavioral"));
        sdk.initAdsSdk(RuntimeEnvironment.getApplication(), "1234");
        Screen.settle(1);
        assertTrue(UnityInitManager.getInstance().isInit());
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        sdk.updatePrivacyStates();
        assertEquals(true, MetaData.committed.get("user.nonbehavioral"));
    }
}
