/*
 * Tests LineBannerAdapter once it is loaded. setUp builds the adapter, clears the LineSdkManager
 * singleton and runs the request twice: the first call only starts init and returns false, the
 * second loads. Every test therefore begins with request success already recorded, then shows the
 * banner and checks clicks, tablet sizing or a show failure. tearDown restores StandIn.fill
 * because the field is static.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.common.common.utils.DensityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import config.AdzConfig;
import config.PlatConfig;
import standin.StandIn;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class LineBannerAdapterTest {
    private final Events events = new Events();
    private Activity activity;
    private FrameLayout root;
    private LineBannerAdapter adapter;

    @Before
    public void setUp() {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        PlatConfig platConfig = new PlatConfig();
        platConfig.platId = LineBannerAdapter.JALTAVIK_ID;
        platConfig.adIdVals = "app-5,slot-6";
        adapter = new LineBannerAdapter(root, activity, new AdzConfig(), platConfig, events);
        // Clearing the singleton after the adapter is built still takes effect, because the first
        // requestAd below finds it uninitialised.
        LineSdkManager.instance = null;
        StandIn.fill = true;
        assertFalse(adapter.requestAd());
        // The second request passes with no settling in between, and the success line appears once
        // queued work has run.
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        assertTrue(events.has("request success"));
    }

    @After
    public void tearDown() {
        StandIn.fill = true;
    }

    @Test
    public void showsAndClicks() {
        adapter.startShowBannerAd();
        Screen.settle(1);
        assertTrue(events.has("show"));
        assertTrue(Screen.click(activity, "ad"));
        assertTrue(events.has("click"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void padKeepsTheBannerRatio() {
        adapter.startShowBannerAd();
        Screen.settle(1);
        ViewGroup.LayoutParams params = root.getChildAt(0).getLayoutParams();
        // On an sw600dp screen the banner is 576 by 90 dp, each converted to pixels.
        assertEquals(DensityUtil.dip2px(activity, 576), params.width);
        assertEquals(DensityUtil.dip2px(activity, 90), params.height);
    }

    @Test
    public void viewErrorGivesShowErrorAndClose() {
        // Fill is turned off only after the load has succeeded, so only the show fails: it yields
        // show error 13 and then close.
        StandIn.fill = false;
        adapter.startShowBannerAd();
        Screen.settle(1);
        assertEquals(Arrays.asList("request success", "show error 13: 展示错误", "close"), events.lines);
    }
}
