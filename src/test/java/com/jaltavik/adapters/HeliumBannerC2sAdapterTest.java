/*
 * Tests HeliumBannerC2sAdapter through init, C2S bid, load, show and click. setUp clears the
 * HeliumSdkManager singleton and resets the StandIn fields, so in load() the first requestAd only
 * starts init and returns false, and the second one, after settling, performs the load. reports()
 * counts log lines under the JaltaVik tag whose message starts with report followed by the event
 * name. This lets tests check how many reports of each kind were sent.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.common.UserApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;

import config.AdzConfig;
import config.PlatConfig;
import gson.config.bean.local.VirIds;
import standin.StandIn;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class HeliumBannerC2sAdapterTest {
    private final Events events = new Events();
    private Activity activity;
    private FrameLayout root;
    private final AdzConfig adzConfig = new AdzConfig();
    private final PlatConfig platConfig = new PlatConfig();

    @Before
    public void setUp() {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        adzConfig.adzCode = "banner";
        platConfig.platId = HeliumBannerC2sAdapter.JALTAVIK_C2S_ID;
        platConfig.platType = 1;
        platConfig.adIdVals = "app-1,sig-2,banner-3";
        HeliumSdkManager.instance = null;
        StandIn.fill = true;
        StandIn.price = 0;
    }

    private HeliumBannerC2sAdapter load() {
        HeliumBannerC2sAdapter adapter = new HeliumBannerC2sAdapter(root, activity, adzConfig, platConfig, events);
        // Asserting false here pins the order: the first request must only start init.
        assertFalse(adapter.requestAd());
        Screen.settle(1);
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        return adapter;
    }

    private static VirIds virIds(String adzPlat, String platformId, String virId) {
        VirIds virIds = new VirIds();
        virIds.adzPlat = adzPlat;
        virIds.platformId = platformId;
        virIds.virId = virId;
        return virIds;
    }

    private static long reports(String event) {
        // The trailing space in the prefix stops one event name from also matching a longer name
        // that starts with it.
        return ShadowLog.getLogsForTag("JaltaVik").stream().filter(l -> l.msg.startsWith("report " + event + " ")).count();
    }

    @Test
    public void loadsAfterInitShowsClicksAndFillsChildParamsOfWinningPartner() {
        platConfig.admobPlatVirIds = Arrays.asList(virIds("admob", "108", "v-1"), virIds("chartboost", "151", "v-2"));
        adzConfig.platConfigs = Arrays.asList(platConfig);
        // 2500 reaches the host as bid price 2.5, the raw price divided by 1000.
        StandIn.price = 2500;
        HeliumBannerC2sAdapter adapter = load();
        assertTrue(events.has("bid price 2.5"));
        assertTrue(events.has("request success"));
        assertEquals(1, reports("unionBidRequestSuccess"));
        // A single union bid success goes with two bidPriceRequest reports for this config with
        // two VirIds entries.
        assertEquals(2, reports("bidPriceRequest"));
        HashMap<String, Object> params = adapter.getExtraReportParameter();
        // The chartboost entry is the one that fills the extra parameters: its platformId 151 and
        // virId v-2, together with isSubPlat 73 and pPlatId 128.
        assertEquals("151", params.get("platformId"));
        assertEquals("v-2", params.get("adIdVals"));
        assertEquals(73, params.get("isSubPlat"));
        assertEquals(128, params.get("pPlatId"));

        adapter.startShowBannerAd();
        Screen.settle(1);
        assertTrue(events.has("show"));
        assertTrue(Screen.click(activity, "ad"));
        assertTrue(events.has("click"));
    }

    @Test
    public void zeroPricePassesSuccessWithoutBidReport() {
        // At price 0 the request still succeeds and reports bid price 0.0, but no union bid
        // success is logged and no child parameters are filled.
        HeliumBannerC2sAdapter adapter = load();
        assertTrue(events.has("bid price 0.0"));
        assertTrue(events.has("request success"));
        assertEquals(0, reports("unionBidRequestSuccess"));
        assertTrue(adapter.getExtraReportParameter().isEmpty());
    }

    @Test
    public void noFillFailsTheRequest() {
        StandIn.fill = false;
        load();
        // No fill ends in a single fail line with the reason no fill, and no bid price line is
        // reported.
        assertEquals(Arrays.asList("request fail: no fill"), events.lines);
    }
}
