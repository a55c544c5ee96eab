/*
 * Covers two server-to-server banner adapters that render a bid's creative themselves. The Smaato
 * adapter is fed a BidMediaBean of image, HTML or unknown type, and the ORTB native adapter is fed
 * a native JSON adm. A local server serves a 32x5 PNG and records every tracker hit, so each test
 * checks both the ordered events and which URLs were requested. Repeated shows and clicks on one
 * image banner must report every event but request each tracker only once.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.facebook.biddingkit.bidbean.BidMediaBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import testutil.Events;
import testutil.LocalServer;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class S2sBannerTest {
    private final Events events = new Events();
    private LocalServer server;
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        UserApp.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = new LocalServer().serve("/b.png", png.toByteArray());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private SmaatoS2SBannerAdapter request(int mediaType) {
        PlatConfig plat = new PlatConfig();
        plat.platId = 886;
        plat.platType = 2;
        plat.adIdVals = "app,placement";
        SmaatoS2SBannerAdapter adapter = new SmaatoS2SBannerAdapter(root, root.getContext(), new AdzConfig(), plat, events);
        BidResult bid = new BidResult();
        bid.price = 1.5;
        bid.bidMediaBean = new BidMediaBean();
        // mediaType picks the render: 2 is the image banner and 1 the HTML banner, while 3 renders
        // nothing, as the tests below show.
        bid.bidMediaBean.mediaType = mediaType;
        bid.bidMediaBean.mediaContent = "<a href='" + server.url("/land") + "'>Ad</a>";
        bid.bidMediaBean.imgUrl = server.url("/b.png");
        bid.bidMediaBean.ctaUrl = server.url("/land");
        bid.bidMediaBean.impressiontrackers.add(server.url("/imp"));
        bid.bidMediaBean.clicktrackers.add(server.url("/click"));
        // preLoadBid must return a request before the bid result is given.
        assertTrue(adapter.preLoadBid() != null);
        adapter.onBidResult(bid);
        assertTrue(adapter.requestAd());
        return adapter;
    }

    @Test
    public void imageBannerComesThroughVolleyAndTracksOncePerCreative() {
        SmaatoS2SBannerAdapter adapter = request(2);
        Screen.await(() -> events.has("request success"));
        adapter.startShowBannerAd();
        // Two shows and, below, two clicks each give two events, while /imp and /click are
        // requested only once for this creative.
        adapter.startShowBannerAd();
        Screen.settle(1);
        Screen.clickIn(root);
        Screen.clickIn(root);
        Screen.await(() -> server.hits.contains("/click"));
        Screen.settle(1);
        assertEquals(List.of("bid price 1.5", "request success", "show", "show", "click", "click"), events.lines);
        // Sorted because tracker requests finish in any order; /land is never requested from the
        // server.
        assertEquals(List.of("/b.png", "/click", "/imp"), server.hits.stream().sorted().toList());
    }

    @Test
    public void htmlBannerRendersInAWebViewAndItsLinkIsTheClick() {
        SmaatoS2SBannerAdapter adapter = request(1);
        Screen.await(() -> events.has("request success"));
        adapter.startShowBannerAd();
        Screen.settle(1);
        WebView web = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        web.getWebViewClient().shouldOverrideUrlLoading(web, server.url("/land")); // the markup's own, untapped
        // Opening the markup's link without a tap adds no click event.
        assertEquals(List.of("bid price 1.5", "request success", "show"), events.lines);
        // A real tap on the banner reports the click and requests /click.
        Screen.clickIn(root);
        Screen.await(() -> server.hits.contains("/click"));
        assertEquals(List.of("bid price 1.5", "request success", "show", "click"), events.lines);
        // No /b.png hit: the HTML banner does not load imgUrl.
        assertEquals(List.of("/click", "/imp"), server.hits.stream().sorted().toList());
    }

    @Test
    public void anUnknownMediaTypeRendersNothing() {
        request(3);
        Screen.settle(2);
        // Only the bid line is recorded: no success, no fail and no view.
        assertEquals(List.of("bid price 1.5"), events.lines);
        assertEquals(0, root.getChildCount());
    }

    private OrtbNativeBannerAdapter requestNative(String title) {
        PlatConfig plat = new PlatConfig();
        plat.platId = 2;
        plat.platType = 2;
        // The reported price is 2 × 80 / 100, giving "bid price 1.6".
        plat.sharePercent = 80;
        OrtbNativeBannerAdapter adapter = new OrtbNativeBannerAdapter(root, root.getContext(), new AdzConfig(), plat, events);
        BidResult bid = new BidResult();
        bid.price = 2;
        bid.burl = server.url("/burl");
        // Built with single quotes that are then turned into backslash-quote, so the adm arrives
        // in the escaped form a JSON string field holds; the title asset goes first and may be
        // empty.
        bid.adm = ("{'native':{'assets':[" + title + "{'img':{'type':3,'url':'" + server.url("/b.png") + "'}},"
                + "{'data':{'type':2,'value':'Desc'}},{'data':{'type':12,'value':'Go'}}],"
                + "'link':{'url':'" + server.url("/land") + "','clicktrackers':['" + server.url("/click") + "']},"
                + "'imptrackers':['" + server.url("/imp") + "'],"
                + "'eventtrackers':[{'event':1,'method':1,'url':'" + server.url("/ev") + "'}]}}")
                .replace("'", "\\\"");
        adapter.onBidResult(bid);
        assertTrue(adapter.requestAd());
        // Returns once the bid line is followed by one more event, success or fail.
        Screen.await(() -> events.lines.size() > 1);
        return adapter;
    }

    @Test
    public void nativeBidRendersShowsAndOpensItsLink() {
        OrtbNativeBannerAdapter adapter = requestNative("{'title':{'text':'Title'}},");
        adapter.startShowBannerAd();
        Screen.settle(1);
        Screen.clickIn(root);
        // /burl and /ev are requested along with the impression and click trackers; /land is never
        // requested from the server.
        List<String> paths = List.of("/b.png", "/imp", "/ev", "/burl", "/click");
        Screen.await(() -> server.hits.containsAll(paths));
        assertEquals(List.of("bid price 1.6", "request success", "show", "click"), events.lines);
        assertEquals(paths.stream().sorted().toList(), server.hits.stream().sorted().toList());
    }

    @Test
    public void nativeJsonWithoutATitleFails() {
        requestNative("");
        // Without a title asset the load fails with an empty message.
        assertEquals(List.of("bid price 1.6", "request fail: "), events.lines);
    }
}
