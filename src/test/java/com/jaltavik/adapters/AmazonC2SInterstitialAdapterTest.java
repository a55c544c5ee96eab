/*
 * Checks the bid-then-fetch path of AmazonC2SInterstitialAdapter. bid() builds a C2S platform
 * config with platType 1 and a two-part app and slot id, then calls preLoadBid, whose price
 * reaches the host as a bid price line once work settles. StandIn.price and StandIn.fill steer the
 * outcome. tearDown puts fill back to true because the field is static and would otherwise leak
 * into later tests.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import config.AdzConfig;
import config.PlatConfig;
import standin.StandIn;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class AmazonC2SInterstitialAdapterTest {
    private final Events events = new Events();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AmazonC2SInterstitialAdapter bid() {
        PlatConfig platConfig = new PlatConfig();
        platConfig.platId = AmazonC2SInterstitialAdapter.JALTAVIK_C2S_ID;
        platConfig.platType = 1;
        platConfig.adIdVals = "app-7,slot-9";
        AmazonC2SInterstitialAdapter adapter = new AmazonC2SInterstitialAdapter(activity, new AdzConfig(), platConfig, events);
        // preLoadBid must return non-null for a well-formed two-part id, or no bid is placed at
        // all.
        assertNotNull(adapter.preLoadBid());
        Screen.settle(1);
        return adapter;
    }

    @After
    public void tearDown() {
        StandIn.fill = true;
    }

    @Test
    public void bidsThenFetchesShowsAndCountsTheClickWhenTheAdLeavesTheApp() {
        // The 2500 set here reaches the host as 2.5, so the raw price is divided by 1000 on its
        // way out.
        StandIn.price = 2500;
        AmazonC2SInterstitialAdapter adapter = bid();
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        adapter.startShowAd();
        Screen.settle(1);
        assertTrue(Screen.click(activity, "ad"));
        assertTrue(Screen.click(activity, "close"));
        assertEquals(Arrays.asList("bid price 2.5", "request success", "show", "click", "close"), events.lines);
    }

    @Test
    public void failedBidIsAnsweredWithZero() {
        // With no fill the bid still answers, with price 0.0 and no further lines, so the host
        // always gets a bid result.
        StandIn.fill = false;
        bid();
        assertEquals(Collections.singletonList("bid price 0.0"), events.lines);
    }
}
