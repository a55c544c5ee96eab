/*
 * Exercises AdMobInterstitialAdapter under Robolectric. Each test builds the adapter from a
 * PlatConfig whose adIdVals is a comma-separated id list, then requests an ad. It lets queued work
 * settle and drives show and taps through Screen, checking the callback lines that Events gathers.
 * The second test uses reflection to reach the private mInterLoadedTime field, so it can age a
 * loaded ad without waiting.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import config.AdzConfig;
import config.PlatConfig;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class AdMobInterstitialAdapterTest {
    private final Events events = new Events();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Only adIdVals varies between tests, because platId is pinned to JALTAVIK_ID and the
     * AdzConfig stays empty, so any difference in outcome comes from the id string.
     */
    private AdMobInterstitialAdapter adapter(String ids) {
        PlatConfig platConfig = new PlatConfig();
        platConfig.platId = AdMobInterstitialAdapter.JALTAVIK_ID;
        platConfig.adIdVals = ids;
        return new AdMobInterstitialAdapter(activity, new AdzConfig(), platConfig, events);
    }

    @Test
    public void loadsShowsAndReportsShowAndClickOnce() {
        AdMobInterstitialAdapter adapter = adapter("ca-app-pub-1,123456,extra");
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        assertTrue(adapter.isLoaded());
        assertFalse(adapter.creativeId.isEmpty());
        adapter.startShowAd();
        Screen.settle(1);
        // Two taps on the ad still yield a single click line, so the adapter reports at most one
        // click per show.
        Screen.click(activity, "ad");
        Screen.click(activity, "ad");
        Screen.click(activity, "close");
        assertEquals(Arrays.asList("request success", "show", "click", "close"), events.lines);
    }

    @Test
    public void refusesAOnePartIdAndExpiresAfterAnHour() throws Exception {
        // A single id with no comma is refused at once with false, before any load starts.
        assertFalse(adapter("ca-app-pub-1").requestAd());
        AdMobInterstitialAdapter adapter = adapter("ca-app-pub-1,123456");
        adapter.requestAd();
        Screen.settle(1);
        Field loadedTime = AdMobInterstitialAdapter.class.getDeclaredField("mInterLoadedTime");
        loadedTime.setAccessible(true);
        // mInterLoadedTime holds seconds: 3590 s ago is 10 s inside the hour, so the ad still
        // counts as loaded, while 3610 s ago is 10 s past it and isLoaded turns false.
        loadedTime.setLong(adapter, System.currentTimeMillis() / 1000 - 3590);
        assertTrue(adapter.isLoaded());
        loadedTime.setLong(adapter, System.currentTimeMillis() / 1000 - 3610);
        assertFalse(adapter.isLoaded());
    }
}
