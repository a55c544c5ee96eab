/*
 * Checks two shared behaviours: how UnityInitManager queues and retries SDK initialisation, and
 * how AbstractAdAdapter times out a request that never gets an answer. setUp clears the
 * UnityInitManager singleton so every test starts uninitialised. The callback helper records each
 * caller's outcome by name in results, so the order of the answers is asserted as well as the
 * answers themselves.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        UserApp.init(RuntimeEnvironment.getApplication());
        UnityInitManager.instance = null;
    }

    private BaseSdkInitManager.SdkInitCallback callback(final String name) {
        return new BaseSdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object value) {
                results.add(name + " ok");
            }

            @Override
            public void onInitFail(Object value) {
                results.add(name + " failed");
            }
        };
    }

    @Test
    public void initQueuesCallersAndRetriesAfterAFailure() {
        UnityInitManager manager = UnityInitManager.getInstance();
        manager.initSDK(RuntimeEnvironment.getApplication(), "", callback("a"));
        // A second call made while the first init is in flight is queued rather than started
        // again, and both callers get the same failure once it settles.
        manager.initSDK(RuntimeEnvironment.getApplication(), "", callback("b"));
        Screen.settle(1);
        assertEquals(Arrays.asList("a failed", "b failed"), results);
        // The error of the last attempt stays readable through getError after the callbacks have
        // run.
        assertEquals(UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT, manager.getError());
        // A failure does not leave the manager stuck: a new call starts a fresh init, and d,
        // queued behind c with a different key, shares c's success.
        manager.initSDK(RuntimeEnvironment.getApplication(), "1234", callback("c"));
        manager.initSDK(RuntimeEnvironment.getApplication(), "5678", callback("d"));
        Screen.settle(1);
        // Once the manager is initialised, a caller is answered at once without settling, which is
        // why e is already in results at the assertion.
        manager.initSDK(RuntimeEnvironment.getApplication(), "5678", callback("e"));
        assertEquals(Arrays.asList("a failed", "b failed", "c ok", "d ok", "e ok"), results);
        assertTrue(manager.isInit());
    }

    @Test
    public void requestWithoutAnAnswerTimesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        SmaatoS2SBannerAdapter banner = new SmaatoS2SBannerAdapter(new FrameLayout(activity), activity, new AdzConfig(),
                new PlatConfig(), events);
        BidResult bid = new BidResult();
        bid.bidMediaBean = new BidMediaBean();
        // The bid is handed over before requestAd, so the request finds a bid but never gets a
        // load answer.
        bid.bidMediaBean.mediaType = 3; // a creative that it does not render: no answer comes
        banner.onBidResult(bid);
        assertTrue(banner.requestAd());
        // Settling one second short of DEFAULT_REQUEST_TIME_OUT, counted in seconds, leaves
        // isTimeOut false, and two more seconds carry the request past the limit.
        Screen.settle(AbstractAdAdapter.DEFAULT_REQUEST_TIME_OUT / 1000 - 1);
        assertFalse(banner.isTimeOut);
        Screen.settle(2);
        assertTrue(banner.isTimeOut);
        // Only the bid's zero price reaches the host, and the timed-out request adds no fail line.
        assertEquals(Arrays.asList("bid price 0.0"), events.lines);
    }
}
