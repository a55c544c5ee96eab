/*
 * Runs the Facebook, Fyber and Vungle rewarded video adapters in Robolectric and compares their
 * reported events, in order, with PLAYED or with a short expected list. Each adapter is built from
 * a shared AdzConfig of type 4 and a PlatConfig whose adIdVals holds two ids. showAndClose checks
 * the loaded flag before a show and after the click and close. The Fyber tests also cover a
 * superseded request, a display failure, and the mapping of every SDK error code to a message.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.common.UserApp;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import testutil.Events;
import testutil.Screen;

/** The Meta, Fyber and Vungle rewarded videos. In name order: Meta's token test runs before its SDK init. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RewardedVideoAdaptersTest {
    /**
     * Event order shared by all three adapters: completion is reported before the reward.
     */
    private static final List<String> PLAYED = Arrays.asList("request success", "video started",
            "video completed", "video rewarded", "click", "close");
    private final Events events = new Events();
    private final AdzConfig adz = new AdzConfig();
    private Activity activity;

    @Before
    public void setUp() {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This type reaches bid requests as adzType 4.
        adz.adzType = 4;
    }

    private PlatConfig plat(int platId, String ids) {
        PlatConfig platConfig = new PlatConfig();
        platConfig.platId = platId;
        platConfig.adIdVals = ids;
        return platConfig;
    }

    private void showAndClose(VideoAdapterBase adapter) {
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        Screen.settle(1);
        assertTrue(Screen.click(activity, "ad"));
        assertTrue(Screen.click(activity, "close"));
        // A close must clear the loaded state, so the same load cannot be shown twice.
        assertFalse(adapter.isLoaded());
    }

    private FacebookRewardedVideoAdapter facebook() {
        // The first id is the placement; the part before its underscore, 1234, becomes the bid
        // request's appId.
        return new FacebookRewardedVideoAdapter(activity, adz, plat(737, "1234_5678,x"), events);
    }

    private FyberRewardedVideoAdapter fyber() {
        return new FyberRewardedVideoAdapter(activity, adz, plat(678, "key-1,spot-2"), events);
    }

    @Test
    public void facebookNoBidWithoutToken() {
        // An init success carrying an empty token gives no bid; the init failure afterwards leaves
        // the shared manager uninitialised for the later test, which expects no bid before init.
        FacebookSdkManager.getInstance().OnInitSuccess("");
        assertNull(facebook().preLoadBid());
        FacebookSdkManager.getInstance().OnInitFaile("reset");
    }

    @Test
    public void facebookRewardedVideoWithBid() {
        FacebookRewardedVideoAdapter adapter = facebook();
        assertNull(adapter.preLoadBid());
        Screen.settle(1);
        BidRequest request = adapter.preLoadBid();
        // Built as follows: bidName is "facebook_" plus platId 737, appId 1234, placementId the
        // full first id, instl 0 for a rewarded video, and adzType 4 from setUp.
        assertEquals("facebook_737 1234 1234_5678 0 4", request.bidName + " " + request.appId + " "
                + request.placementId + " " + request.instl + " " + request.adzType);
        assertFalse(request.token.isEmpty());
        BidResult bid = new BidResult();
        bid.price = 2.5;
        bid.payload = "payload";
        adapter.onBidResult(bid);
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        showAndClose(adapter);
        // The bid line comes first, then exactly the PLAYED sequence.
        assertEquals("bid price 2.5", events.lines.get(0));
        assertEquals(PLAYED, events.lines.subList(1, events.lines.size()));
    }

    @Test
    public void fyberRewardedVideo() {
        FyberRewardedVideoAdapter adapter = fyber();
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        showAndClose(adapter);
        // The creative id is "creative-" followed by the spot id spot-2.
        assertEquals("creative-spot-2", adapter.creativeId);
        assertEquals(PLAYED, events.lines);
    }

    @Test
    public void fyberStaleSpotSuccessIgnored() {
        FyberRewardedVideoAdapter adapter = fyber();
        adapter.requestAd();
        // A second request before the first finishes supersedes it; only one success is reported,
        // so the earlier spot's success is dropped.
        adapter.requestAd();
        Screen.settle(1);
        assertEquals(Arrays.asList("request success"), events.lines);
    }

    @Test
    public void fyberDisplayErrorEndsAsClose() {
        FyberRewardedVideoAdapter adapter = fyber();
        adapter.requestAd();
        Screen.settle(1);
        // Finishing the activity before the show makes display fail; the adapter reports that only
        // as a close, with no show or error line.
        activity.finish();
        adapter.startShowAd();
        Screen.settle(1);
        assertEquals(Arrays.asList("request success", "close"), events.lines);
    }

    @Test
    public void fyberErrorCodesBecomeMessages() throws Exception {
        Field field = FyberRewardedVideoAdapter.class.getDeclaredField("requestListener");
        field.setAccessible(true);
        // The private request listener is called directly with each error code and a null spot.
        InneractiveAdSpot.RequestListener listener = (InneractiveAdSpot.RequestListener) field.get(fyber());
        for (InneractiveErrorCode code : InneractiveErrorCode.values()) {
            listener.onInneractiveFailedAdRequest(null, code);
        }
        // One fail line per enum value, in declaration order, so the four expected messages must
        // track the SDK's codes.
        assertEquals(Arrays.asList("request fail:  net error 网络错误",
                "request fail: 请求超时", "request fail:  InneractiveErrorCode.NO_FILL",
                "request fail:  error：INVALID_INPUT"), events.lines);
    }

    @Test
    public void vungleRewardedVideo() {
        VungleRewardedAdapter adapter = new VungleRewardedAdapter(activity, adz, plat(111, "app-3,PLACEMENT-4"), events);
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        // The creative id is already set after the load, before any show.
        assertEquals("creative-PLACEMENT-4", adapter.creativeId);
        showAndClose(adapter);
        assertEquals(PLAYED, events.lines);
    }
}
