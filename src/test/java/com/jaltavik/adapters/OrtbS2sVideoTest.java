/*
 * Checks the ORTB S2S rewarded and interstitial video adapters end to end. Each gets a bid whose
 * adm carries a VAST 3.0 document pointing at a local server, then goes through load, win, show,
 * click and close. Both adapters share the bid() builder and differ only in their show call and
 * the events they report. The server's hit log proves that each tracking URL in the VAST and in
 * the bid is requested exactly once. Two more tests cover the online request-timeout setting and a
 * media file that keeps failing to load.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.List;

import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import testutil.Events;
import testutil.LocalServer;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class OrtbS2sVideoTest {
    private final Events events = new Events();
    private LocalServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every media file reports a 1000 ms duration and no preparation delay, so Robolectric's
        // player can start and finish the video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only /v.mp4 is registered, as 64 zero bytes; the other media paths used below are not.
        server = new LocalServer().serve("/v.mp4", new byte[64]);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private AbstractAdAdapter bid(boolean rewarded, String media) {
        PlatConfig plat = new PlatConfig();
        plat.platId = 3;
        plat.platType = 2;
        // The reported price is the bid price times sharePercent over 100: 2 × 50 / 100 gives "bid
        // price 1.0".
        plat.sharePercent = 50;
        AbstractAdAdapter adapter = rewarded ? new OrtbS2sVideoAdapter(activity, new AdzConfig(), plat, events)
                : new OrtbS2sInterstitialVideo(activity, new AdzConfig(), plat, events);
        BidResult bid = new BidResult();
        bid.price = 2;
        bid.nurl = server.url("/nurl?p=${AUCTION_PRICE}");
        bid.burl = server.url("/burl");
        // Attribute quotes are written as backslash-quote, the escaped form they take inside a
        // JSON string, and the adapter still parses them.
        String tracking = "<Tracking event=\\\"%s\\\">" + server.url("/%s") + "</Tracking>";
        bid.adm = "<VAST version=\\\"3.0\\\"><Ad><InLine><Impression>" + server.url("/imp") + "</Impression>"
                + "<Creatives><Creative><Linear><TrackingEvents>"
                + String.format(tracking, "start", "start") + String.format(tracking, "complete", "complete")
                + "</TrackingEvents><VideoClicks><ClickThrough>" + server.url("/land") + "</ClickThrough>"
                + "<ClickTracking>" + server.url("/click") + "</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile type=\\\"video/mp4\\\">" + server.url(media) + "</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        adapter.onBidResult(bid);
        return adapter;
    }

    private void play(boolean rewarded) {
        AbstractAdAdapter adapter = bid(rewarded, "/v.mp4");
        assertTrue(adapter.requestAd());
        Screen.await(() -> events.has("request success"));
        // A win at price 1 precedes the show; the /nurl and /burl hits checked below follow from
        // it.
        adapter.receiveBidResult(true, 1, "", new HashMap<>());
        if (rewarded) {
            ((VideoAdapterBase) adapter).startShowAd();
        } else {
            ((BaseInterstitialAdapter) adapter).startShowAd();
        }
        Screen.settle(2);
        assertTrue(Screen.click(activity, "ad") && Screen.click(activity, "close"));
        // The await only proves each path was hit; the count loop then rules out repeats.
        List<String> paths = List.of("/nurl", "/burl", "/imp", "/start", "/complete", "/click");
        Screen.await(() -> server.hits.containsAll(paths));
        for (String path : paths) {
            assertEquals(path, 1, server.count(path));
        }
    }

    @Test
    public void rewardedVideoPlaysTheBidsVast() {
        play(true);
        assertEquals(List.of("bid price 1.0", "request success", "video started", "video completed",
                "video rewarded", "click", "close"), events.lines);
    }

    @Test
    public void interstitialVideoPlaysTheBidsVast() {
        play(false);
        assertEquals(List.of("bid price 1.0", "request success", "show", "click", "close"), events.lines);
    }

    @Test
    public void requestTimeoutIsOnlineConfigSecondsDefault30AtLeast10() {
        // Each pair holds the online value and the expected timeout in seconds: unset and
        // non-numeric values give the default 30, and 5 is raised to the minimum 10.
        String[][] cases = {{null, "30"}, {"soon", "30"}, {"5", "10"}};
        for (String[] c : cases) {
            SharedPreferencesUtil.prefs(activity).edit().putString("algorix_request_time", c[0]).commit();
            for (boolean rewarded : new boolean[]{true, false}) {
                // /held.mp4 is not registered, and the load is expected not to finish before the
                // timeout.
                AbstractAdAdapter adapter = bid(rewarded, "/held.mp4");
                adapter.requestAd();
                // Settling one less than the expected timeout leaves isTimeOut false, and two more
                // must flip it, which pins the timeout within that window.
                Screen.settle(Integer.parseInt(c[1]) - 1);
                assertEquals(c[0], false, adapter.isTimeOut);
                Screen.settle(2);
                assertEquals(c[0], true, adapter.isTimeOut);
            }
        }
    }

    @Test
    public void aVastWhoseLoadFailsIsRetriedThenFails() {
        bid(true, "/gone.mp4").requestAd();
        Screen.await(() -> events.lines.size() > 1);
        // /gone.mp4 is not served, so every attempt fails; three hits mean the first try plus two
        // retries before the fail is reported.
        assertEquals(3, server.count("/gone.mp4"));
        // The reported fail message is empty.
        assertEquals(List.of("bid price 1.0", "request fail: "), events.lines);
    }
}
