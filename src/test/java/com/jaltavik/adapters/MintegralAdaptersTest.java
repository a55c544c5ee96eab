/*
 * Runs the Mintegral adapters in Robolectric against a MintegralSdkManager singleton that is
 * cleared before each test. Banner-type adapters are built by reflection through one five-argument
 * constructor shape, then loaded, shown and clicked, and each test compares the ordered events.
 * Some tests init the SDK themselves first, while the plain banner relies on its own first
 * requestAd to start init. The native banner tests reach into private fields to feed campaigns
 * straight into the load listener and to read the rendered view. The S2S test checks the win URL
 * on a local HTTP server.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import bidding.BidRequest;
import bidding.BidResult;
import config.BannerAdzConfig;
import config.PlatConfig;
import testutil.Events;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdaptersTest {
    /**
     * Three comma-separated ids, used both as the adapters' adIdVals and as the SDK init argument;
     * the third also appears in the native campaign's description text.
     */
    private static final String IDS = "118790,7c22942b749fe6a6e361b675e96b3ee9,1542060";
    private final Events events = new Events();
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        UserApp.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // Resets the static singleton so isInit() and first-request behaviour don't depend on an
        // earlier test.
        Field instance = MintegralSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Every class passed here needs a public constructor taking (ViewGroup, Context, AdzConfig,
     * PlatConfig, AdEventCallback); otherwise getConstructor throws and the test fails.
     */
    private <T extends BaseBannerAdapter> T banner(Class<T> cls, int platId) throws Exception {
        BannerAdzConfig adz = new BannerAdzConfig();
        adz.adzCode = "test";
        adz.bannerType = 1;
        PlatConfig plat = new PlatConfig();
        plat.platId = platId;
        plat.adIdVals = IDS;
        return cls.getConstructor(ViewGroup.class, android.content.Context.class, config.AdzConfig.class,
                PlatConfig.class, listener.AdEventCallback.class).newInstance(root, activity, adz, plat, events);
    }

    /**
     * Starts init on the activity with the same ids and settles once, so adapters that need a
     * ready SDK can load on their first request.
     */
    private void initSdk() {
        MintegralSdkManager.getInstance().initSDK(activity, IDS, null);
        Screen.settle(1);
    }

    @Test
    public void delaySdkAdapterSkipsInitWhileDelayedAndPushesPrivacyOnceInitialised() {
        MintegralDelaySdkAdapter sdk = new MintegralDelaySdkAdapter();
        // commit() writes synchronously, so the next initAdsSdk call sees the flag; with "1" that
        // call returns without initialising.
        SharedPreferencesUtil.prefs(activity).edit().putString("mtg_initsdk_delay", "1").commit();
        sdk.initAdsSdk(activity.getApplication(), IDS);
        Screen.settle(1);
        assertFalse(MintegralSdkManager.getInstance().isInit());
        SharedPreferencesUtil.prefs(activity).edit().putString("mtg_initsdk_delay", "0").commit();
        sdk.initAdsSdk(activity.getApplication(), IDS);
        Screen.settle(1);
        assertTrue(MintegralSdkManager.getInstance().isInit());
        // An age-restricted flag of true is expected to reach the already initialised SDK as
        // coppaStatus TRUE.
        SharedPreferencesUtil.prefs(activity).edit().putBoolean("age_restricted_user", true).commit();
        sdk.updatePrivacyStates();
        assertEquals(Boolean.TRUE, MBridgeSDKFactory.getMBridgeSDK().coppaStatus);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void bannerLoadsShowsAtImpressionClicksAndCloses() throws Exception {
        MintegralBannerAdapter adapter = banner(MintegralBannerAdapter.class, 661);
        // No init was done, so the first request returns false and starts init; the second, after
        // a settle, is accepted.
        assertFalse(adapter.requestAd());
        Screen.settle(1);
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        adapter.startShowBannerAd();
        Screen.settle(1);
        // The banner view is root's first child and must span the full screen width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, root.getChildAt(0).getLayoutParams().width);
        Screen.click(activity, "ad");
        ((MBBannerView) root.getChildAt(0)).setAllowShowCloseBtn(true);
        Screen.click(activity, "close");
        assertEquals(Arrays.asList("request success", "show", "click", "close"), events.lines);
    }

    @Test
    public void nativeBannerRendersShowsClicksCollapsesAndClosesWhenCleared() throws Exception {
        initSdk();
        MintegralNativeBannerAdapter adapter = banner(MintegralNativeBannerAdapter.class, 821);
        assertTrue(adapter.requestAd());
        // Two settles are given so that the native load and render both finish.
        Screen.settle(2);
        assertTrue(adapter.isLoaded());
        adapter.startShowBannerAd();
        Screen.settle(1);
        // texts() joins the visible TextView texts, so this checks that the call-to-action text is
        // on screen.
        assertTrue(texts(root).contains("Install"));
        Screen.click(activity, "ad");
        // After the click the campaign description text is no longer visible, which is the
        // collapse.
        assertFalse(texts(root).contains("A stand-in campaign of unit 1542060"));
        // finish() on the adapter, with no close click, produces the "close" event.
        adapter.finish();
        assertEquals(Arrays.asList("request success", "show", "click", "close"), events.lines);
    }

    @Test
    public void nativeBannerFailsOnBadCampaignsAndDefaultsTheCallToAction() throws Exception {
        initSdk();
        // An 8x8 PNG in a temp file gives the renderer a real image to decode through a file: URI.
        File png = File.createTempFile("media", ".png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        String image = png.toURI().toString();
        // Five answers, in order: no campaigns, an empty first field, an empty image URL, an image
        // URL with no file behind it, and a null third field with a valid image; events map
        // one-to-one, with the same fail message for the first two, then "url is null",
        // "onRenderFail", and success.
        List<List<Campaign>> answers = Arrays.asList(Collections.emptyList(),
                Collections.singletonList(new Campaign("", "d", "c", image)),
                Collections.singletonList(new Campaign("a", "d", "c", "")),
                Collections.singletonList(new Campaign("a", "d", "c", image + ".missing")),
                Collections.singletonList(new Campaign("a", "d", null, image)));
        MintegralNativeBannerAdapter adapter = null;
        for (List<Campaign> answer : answers) {
            // A fresh adapter each round keeps one answer's state out of the next; the last one is
            // kept so its rendered view can be checked.
            adapter = banner(MintegralNativeBannerAdapter.class, 821);
            Field field = MintegralNativeBannerAdapter.class.getDeclaredField("mNativeAdListener");
            field.setAccessible(true);
            ((NativeListener.NativeAdListener) field.get(adapter)).onAdLoaded(answer, 0);
            Screen.settle(2);
        }
        Field rendered = MintegralNativeBannerAdapter.class.getDeclaredField("nativeBannerView");
        rendered.setAccessible(true);
        // With a null third field, the rendered view still shows the default call-to-action text.
        assertTrue(texts((View) rendered.get(adapter)).contains("look over now"));
        assertEquals(Arrays.asList("request fail: 素材加载错误", "request fail: 素材加载错误",
                "request fail: url is null", "request fail: onRenderFail", "request success"), events.lines);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void s2sBannerBidsLoadsFromPayloadAndRequestsTheWinUrl() throws Exception {
        // A blocking queue lets the test wait up to 5 seconds with poll for the hit made on the
        // server thread.
        BlockingQueue<String> hits = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        initSdk();
        MintegralS2SBanner adapter = banner(MintegralS2SBanner.class, 789);
        // The bid token must equal the SDK's buyer uid for this context, and platId is "15"
        // regardless of the config's 789.
        BidRequest request = adapter.preLoadBid();
        assertEquals(BidManager.getBuyerUid(activity), request.token);
        assertEquals("15", request.platId);
        BidResult bid = new BidResult();
        bid.price = 2.5;
        // The adapter loads from this payload.
        bid.payload = "payload-1";
        bid.nurl = "http://127.0.0.1:" + server.getAddress().getPort() + "/win?p=${AUCTION_PRICE}";
        adapter.onBidResult(bid);
        assertTrue(adapter.requestAd());
        Screen.settle(1);
        // Winning at 2.0 fills ${AUCTION_PRICE} in nurl, so the hit is /win?p=2.0 rather than the
        // 2.5 bid price.
        adapter.receiveBidResult(true, 2.0, "", new HashMap<>());
        adapter.startShowBannerAd();
        Screen.settle(1);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, root.getChildAt(0).getLayoutParams().width);
        Screen.click(activity, "ad");
        // poll returns null after 5 seconds without a hit, which fails this equality.
        assertEquals("/win?p=2.0", hits.poll(5, TimeUnit.SECONDS));
        server.stop(0);
        assertEquals(Arrays.asList("bid price 2.5", "request success", "show", "click"), events.lines);
    }

    /**
     * Walks the view tree depth-first and appends each visible TextView's text followed by "|";
     * only the TextView's own visibility is checked, so text inside a hidden parent still counts.
     */
    private static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        return view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
    }
}
