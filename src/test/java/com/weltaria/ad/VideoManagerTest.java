/*
 * Robolectric tests for VideoManager's cycle of load, show, reward and reload, observed through
 * UserGameHelper's static fields. videoButtonStatus is 0 before any load, 1 while a video loads or
 * waits to retry, and 2 when one is ready. setUp resets those statics because they outlive each
 * test.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weltaria.game.UserGameHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class VideoManagerTest {
    private Activity activity;
    private final VideoManager manager = new VideoManager();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.fill = true;
        UserGameHelper.videoButtonStatus = 0;
        UserGameHelper.rewardCount = 0;
    }

    @Test
    public void loadsShowsRewardsAndLoadsTheNext() {
        manager.initVideo(activity);
        assertEquals(1, UserGameHelper.videoButtonStatus);
        Screen.settle(1);
        assertEquals(2, UserGameHelper.videoButtonStatus);
        // Flag 5 is expected back in lastRewardFlag once the video rewards, and rewardCount counts
        // the rewards given.
        manager.showVideo(activity, 5);
        Screen.settle(1);
        assertNotNull(Screen.find(activity, "ad"));
        assertEquals(1, UserGameHelper.rewardCount);
        assertEquals(5, UserGameHelper.lastRewardFlag);
        Screen.find(activity, "close").performClick();
        assertEquals(1, UserGameHelper.videoButtonStatus); // not ready while the next one loads
        assertFalse(manager.isVideoReady(activity));
        Screen.settle(1);
        assertEquals(2, UserGameHelper.videoButtonStatus);
        assertTrue(manager.isVideoReady(activity));
    }

    @Test
    public void failedLoadRetriesAfterAMinuteAndCloseAloneGivesNoReward() {
        StandIn.fill = false;
        manager.initVideo(activity);
        Screen.settle(1);
        assertEquals(1, UserGameHelper.videoButtonStatus);
        manager.showVideo(activity, 5);
        StandIn.fill = true;
        // The load failed within the first settled second. 58 more seconds (59 in all) do not
        // reach the retry, while 2 more (61 in all) reload the video now that fill is on.
        Screen.settle(58);
        assertEquals(1, UserGameHelper.videoButtonStatus);
        Screen.settle(2);
        assertEquals(2, UserGameHelper.videoButtonStatus);
        // Invoking the close callback directly, with no reward before it, must leave rewardCount
        // at 0.
        manager.videoAdListener.onRewardedVideoAdClosed();
        assertEquals(0, UserGameHelper.rewardCount);
    }

    @Test
    public void nothingLoadsWhileVideosAreNotAllowed() {
        // With videos disallowed, initVideo never moves the button status off 0.
        manager.allowShowVideo = false;
        manager.initVideo(activity);
        Screen.settle(1);
        assertEquals(0, UserGameHelper.videoButtonStatus);
    }
}
