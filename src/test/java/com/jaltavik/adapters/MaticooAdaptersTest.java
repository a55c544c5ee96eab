/*
 * Drives each Maticoo adapter through a Robolectric activity and records every callback it reports
 * in the shared Events list, so each test ends by comparing events.lines with one exact ordered
 * sequence. The plain adapters go through requestAd, a settle, then show and click. The bidding
 * adapters first call preLoadBid twice, because the first call starts SDK init and yields nothing,
 * and then take a BidResult before they load. The init singleton is cleared before every test, so
 * each test controls when init runs and which activity it runs on. A local HTTP server checks that
 * the win and loss notice URLs are requested with the price filled in.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import standin.StandIn;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class MaticooAdaptersTest {
    /**
     * Collects each adapter callback as one line; tests compare its lines by exact order, so one
     * extra or missing callback fails the test.
     */
    private final Events events = new Events();
    private final AdzConfig adz = new AdzConfig();
    private final PlatConfig plat = new PlatConfig();
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        StandIn.fill = true;
        adz.adzCode = "home";
        // The config's platId is 258, yet bid requests are expected to carry "163", so the
        // request's platId is not this field's value.
        plat.platId = 258;
        // Comma-separated: the first value is the app id used for SDK init and the second the
        // placement id, as the expected placementId "pl_1001" and the blanked first value in the
        // init-failure test show.
        plat.adIdVals = "1a2b3c,pl_1001";
        // each test starts with the SDK not yet initialised
        Field instance = MaticooInitManager.class.getDeclaredField("instance");
        // Clearing the static singleton by reflection makes the next getInstance build a fresh
        // manager; without it, init done by an earlier test would change whether first-request
        // assertions such as banner.requestAd() returning false hold.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Shows the adapter through its base type, settles once, then clicks the "ad" target, which
     * must be found, and "close"; the close click is not asserted because banners report no close
     * event.
     */
    private void showAndClick(AbstractAdAdapter adapter) {
        if (adapter instanceof BaseBannerAdapter) {
            ((BaseBannerAdapter) adapter).startShowBannerAd();
        } else if (adapter instanceof BaseInterstitialAdapter) {
            ((BaseInterstitialAdapter) adapter).startShowAd();
        } else {
            ((VideoAdapterBase) adapter).startShowAd();
        }
        Screen.settle(1);
        assertTrue(Screen.click(activity, "ad"));
        Screen.click(activity, "close");
    }

    /** No bid before init; after it, the bid request with the token; then the bid result. */
    private void bid(AbstractAdAdapter adapter, String nurl, String lurl) {
        assertNull(adapter.preLoadBid());
        Screen.settle(1);
        BidRequest request = adapter.preLoadBid();
        assertEquals("163", request.platId);
        assertEquals("pl_1001", request.placementId);
        // Token and timestamp come from the SDK and the clock, so only non-empty and positive are
        // checked.
        assertFalse(request.token.isEmpty());
        assertTrue(request.timestamp > 0);
        BidResult result = new BidResult();
        result.bidId = "bid-7";
        result.price = 2.5;
        // Callers that don't check notices pass null for both URLs; the win/loss test passes local
        // URLs carrying the ${AUCTION_PRICE} macro.
        result.nurl = nurl;
        result.lurl = lurl;
        adapter.onBidResult(result);
    }

    /**
     * Shared path for the bidding adapters: a 2.5 bid, so the first event is always "bid price
     * 2.5", then a load that must return true, one settle, and the show and click.
     */
    private void bidLoadShowClick(AbstractAdAdapter adapter) {
        bid(adapter, null, null);
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        showAndClick(adapter);
    }

    @Test
    public void bannerLoadsAfterInitAndShowsTheReadyView() {
        MaticooBanner banner = new MaticooBanner(root, activity, adz, plat, events);
        // requestAd returns false while SDK init is still pending; init finishes during the
        // settle, after which the second request is accepted.
        assertFalse(banner.requestAd());
        Screen.settle(1);
        assertTrue(banner.requestAd());
        Screen.settle(1);
        showAndClick(banner);
        assertEquals(Arrays.asList("request success", "show", "click"), events.lines);
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        MaticooInterstitialAdapter inter = new MaticooInterstitialAdapter(activity, adz, plat, events);
        // Unlike the banner, the interstitial accepts its first request before init and reports
        // success after the settle.
        assertTrue(inter.requestAd());
        Screen.settle(1);
        showAndClick(inter);
        assertEquals(Arrays.asList("request success", "show", "click", "close"), events.lines);
    }

    @Test
    public void failedDisplayIsShowErrorAndClose() {
        // This adapter only serves to initialise the SDK on the original activity; its load adds
        // the first "request success".
        new MaticooInterstitialAdapter(activity, adz, plat, events).requestAd();
        Screen.settle(1);
        activity.finish(); // the SDK was initialised on this activity
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        MaticooInterstitialAdapter inter = new MaticooInterstitialAdapter(other, adz, plat, events);
        inter.requestAd();
        Screen.settle(1);
        // Showing from a second activity after the init activity has finished makes display fail;
        // the adapter reports a show error with code 0 and the SDK's message, then a close, and no
        // "show" line.
        inter.startShowAd();
        Screen.settle(1);
        assertEquals(Arrays.asList("request success", "request success",
                "show error 0: errcode: 500 errMsg: no activity", "close"), events.lines);
    }

    @Test
    public void rewardedVideoRewardsThenCompletesAndClosesLater() {
        MaticooRewardedVideoAdapter video = new MaticooRewardedVideoAdapter(activity, adz, plat, events);
        assertTrue(video.requestAd());
        Screen.settle(1);
        showAndClick(video);
        assertEquals(Arrays.asList("request success", "video started", "video rewarded", "video completed",
                "click", "close"), events.lines);
    }

    @Test
    public void rewardedVideoFailsWhenTheSdkFailsToInit() {
        // A blank value before the comma makes SDK init fail; requestAd still returns true, and
        // the failure arrives as a request fail carrying the init message.
        plat.adIdVals = ",pl_1001";
        assertTrue(new MaticooRewardedVideoAdapter(activity, adz, plat, events).requestAd());
        Screen.settle(1);
        assertEquals(Arrays.asList("request fail: init fail"), events.lines);
    }

    @Test
    public void s2sVideoThatFailsToShowEndsAsAClose() {
        // Init is called directly instead of through an adapter, so the only events recorded are
        // this video adapter's own.
        MaticooInitManager.getInstance().initSDK(activity, "1a2b3c", null);
        Screen.settle(1);
        activity.finish(); // the SDK shows on the activity that it was initialised on
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        MaticooS2sVideoAdapter video = new MaticooS2sVideoAdapter(other, adz, plat, events);
        video.preLoadBid();
        BidResult result = new BidResult();
        result.bidId = "bid-7";
        // No price is set on this result, and it is reported as "bid price 0.0".
        video.onBidResult(result);
        assertTrue(video.requestAd());
        Screen.settle(1);
        // Display fails for the same reason as in failedDisplayIsShowErrorAndClose, but the S2S
        // video reports only "close", with no show error line.
        video.startShowAd();
        Screen.settle(1);
        assertEquals(Arrays.asList("bid price 0.0", "request success", "close"), events.lines);
    }

    @Test
    public void s2sBannerBidsLoadsAndShows() {
        bidLoadShowClick(new MaticooS2SBannerAdapter(root, activity, adz, plat, events));
        assertEquals(Arrays.asList("bid price 2.5", "request success", "show", "click"), events.lines);
    }

    @Test
    public void s2sInterstitialBidsLoadsShowsAndCloses() {
        bidLoadShowClick(new MaticooS2SInterstitialAdapter(activity, adz, plat, events));
        assertEquals(Arrays.asList("bid price 2.5", "request success", "show", "click", "close"), events.lines);
    }

    @Test
    public void s2sVideoBidsLoadsAndRewards() {
        bidLoadShowClick(new MaticooS2sVideoAdapter(activity, adz, plat, events));
        assertEquals(Arrays.asList("bid price 2.5", "request success", "video started", "video rewarded",
                "video completed", "click", "close"), events.lines);
    }

    @Test
    public void nativeBannerBidsLoadsRendersAndShows() {
        bidLoadShowClick(new MaticooNativeBannerAdapter(root, activity, adz, plat, events));
        assertEquals(Arrays.asList("bid price 2.5", "request success", "show", "click"), events.lines);
    }

    @Test
    public void noLoadBeforeABidResult() {
        MaticooS2SInterstitialAdapter inter = new MaticooS2SInterstitialAdapter(activity, adz, plat, events);
        // Two preLoadBid calls let init finish and produce a request, but with no onBidResult
        // there is nothing to load: requestAd returns false and no event, not even a fail, is
        // recorded.
        inter.preLoadBid();
        Screen.settle(1);
        inter.preLoadBid();
        assertFalse(inter.requestAd());
        Screen.settle(1);
        assertTrue(events.lines.isEmpty());
    }

    @Test
    public void wonAuctionRequestsTheWinUrlAndLostOneTheLossUrl() throws Exception {
        // The server handler runs on its own thread, so hits is a thread-safe list.
        List<String> hits = new CopyOnWriteArrayList<>();
        // Port 0 picks a free loopback port, which the base URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + server.getAddress().getPort();
            MaticooS2sVideoAdapter video = new MaticooS2sVideoAdapter(activity, adz, plat, events);
            bid(video, base + "/win?p=${AUCTION_PRICE}", base + "/loss?p=${AUCTION_PRICE}");
            // Winning at 1.5 fills ${AUCTION_PRICE} in nurl, so the server sees /win?p=1.5, not
            // the 2.5 bid price.
            video.receiveBidResult(true, 1.5, "other", new HashMap<>());
            // The notice is sent asynchronously; settling up to 50 times until it lands fixes
            // win-before-loss order ahead of the loss call.
            for (int i = 0; i < 50 && hits.isEmpty(); i++) {
                Screen.settle(1);
            }
            // A loss at 3.0 requests lurl with that price, giving /loss?p=3.0.
            video.receiveBidResult(false, 3.0, "other", new HashMap<>());
            for (int i = 0; i < 50 && hits.size() < 2; i++) {
                Screen.settle(1);
            }
            assertEquals(Arrays.asList("/win?p=1.5", "/loss?p=3.0"), hits);
        } finally {
            server.stop(0);
        }
    }
}
