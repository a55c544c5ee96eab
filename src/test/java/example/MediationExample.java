/*
 * Runs one adapter, SDK adapter, VideoManager or CustomWebChromeClient, chosen by the adapter
 * system property, through the steps a mediation core takes, logging callbacks through Events. The
 * properties fill, price, ids and bid set the load outcome, the price, the placement ids and an
 * optional bid file. An ad adapter goes through an optional preLoadBid, onBidResult, requestAd
 * (retried once when no result arrives), receiveBidResult, the show call for its type, a click,
 * the close and finish. The looper is settled between steps.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jaltavik.adapters.AbstractAdAdapter;
import com.jaltavik.adapters.BaseBannerAdapter;
import com.jaltavik.adapters.BaseInterstitialAdapter;
import com.jaltavik.adapters.BaseSdkAdapter;
import com.jaltavik.adapters.VideoAdapterBase;
import com.common.common.UserApp;
import com.weltaria.ad.VideoManager;
import com.weltaria.game.UserGameHelper;
import com.facebook.biddingkit.bidbean.BidMediaBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import app.web.CustomWebChromeClient;
import bidding.BidRequest;
import bidding.BidResult;
import callback.WebViewCallback;
import config.AdzConfig;
import config.PlatConfig;
import standin.StandIn;
import testutil.Events;
import testutil.Screen;

/**
 * The host's part: runs one adapter as the mediation core would and prints each callback. It prints,
 * never asserts. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
    private final Events events = new Events();
    private Activity activity;

    @Test
    public void run() throws Exception {
        String name = System.getProperty("adapter", "");
        if (name.isEmpty()) {
            System.out.println("give -Dadapter=<simple class name>");
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        UserApp.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fill stays on unless fill is exactly "false". A missing price is 0, and a non-numeric
        // one throws NumberFormatException.
        StandIn.fill = !"false".equals(System.getProperty("fill"));
        StandIn.price = Double.parseDouble(System.getProperty("price", "0"));
        String ids = System.getProperty("ids", "");
        // Robolectric decodes no media: each video plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (name.equals("CustomWebChromeClient")) {
            runChromeClient();
            return;
        }
        if (name.equals("VideoManager")) {
            runVideoManager();
            return;
        }
        // Any other name is a simple class name in com.jaltavik.adapters; an unknown one throws
        // ClassNotFoundException.
        Class<?> cls = Class.forName("com.jaltavik.adapters." + name);
        // SDK adapters are only initialised and given two seconds before privacy is pushed,
        // because a push before init commits nothing (as UnityAdaptersTest checks).
        if (BaseSdkAdapter.class.isAssignableFrom(cls)) {
            BaseSdkAdapter sdk = (BaseSdkAdapter) cls.getConstructor().newInstance();
            sdk.initAdsSdk(app, ids);
            Screen.settle(2);
            sdk.updatePrivacyStates();
            events.add("sdk init and privacy pushed for " + ids);
            return;
        }
        runAdapter(cls, ids);
    }

    private void runAdapter(Class<?> cls, String ids) throws Exception {
        // The reflective constructors below need exactly these parameter types, so an adapter
        // without a matching public constructor throws NoSuchMethodException.
        AdzConfig adzConfig = BaseBannerAdapter.class.isAssignableFrom(cls) ? new config.BannerAdzConfig() : new AdzConfig();
        adzConfig.adzCode = "example";
        PlatConfig platConfig = new PlatConfig();
        platConfig.adIdVals = ids;
        platConfig.sharePercent = 100;
        platConfig.platId = platId(cls, platConfig);
        AbstractAdAdapter adapter;
        if (BaseBannerAdapter.class.isAssignableFrom(cls)) {
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);
            adapter = (AbstractAdAdapter) cls.getConstructor(ViewGroup.class, android.content.Context.class,
                    AdzConfig.class, PlatConfig.class, listener.AdEventCallback.class)
                    .newInstance(root, activity, adzConfig, platConfig, events);
        } else {
            adapter = (AbstractAdAdapter) cls.getConstructor(android.content.Context.class, AdzConfig.class,
                    PlatConfig.class, listener.AdEventCallback.class)
                    .newInstance(activity, adzConfig, platConfig, events);
        }
        // getMethod finds the public preLoadBid wherever it is declared, so bidding runs only when
        // some subclass overrides it. A null request is asked for once more after two seconds
        // before the run gives up.
        if (cls.getMethod("preLoadBid").getDeclaringClass() != AbstractAdAdapter.class) {
            BidRequest bidRequest = adapter.preLoadBid();
            Screen.settle(2);
            if (bidRequest == null) {
                bidRequest = adapter.preLoadBid();
                Screen.settle(2);
            }
            events.add("bid request " + bidRequest);
            if (bidRequest == null) {
                events.add("request refused: no bid request");
                return;
            }
        }
        // A bid file given with -Dbid is passed to onBidResult before the request. Its price is
        // then reported as won through receiveBidResult once the request is done.
        BidResult bidResult = readBid();
        if (bidResult != null) {
            adapter.onBidResult(bidResult);
            Screen.settle(1);
        }
        // before marks where this request's lines start, so results logged earlier are ignored. If
        // no result appears, requestAd is called a second time.
        int before = events.lines.size();
        request(adapter);
        if (!hasResult(before)) {
            request(adapter);
        }
        if (bidResult != null) {
            adapter.receiveBidResult(true, bidResult.price, "", new HashMap<>());
            Screen.settle(1);
        }
        // Banners are always told to show. Interstitials and videos are shown only when isLoaded
        // reports an ad, so a failed load shows nothing.
        if (adapter instanceof BaseBannerAdapter) {
            ((BaseBannerAdapter) adapter).startShowBannerAd();
        } else if (adapter instanceof BaseInterstitialAdapter && ((BaseInterstitialAdapter) adapter).isLoaded()) {
            ((BaseInterstitialAdapter) adapter).startShowAd();
        } else if (adapter instanceof VideoAdapterBase && ((VideoAdapterBase) adapter).isLoaded()) {
            ((VideoAdapterBase) adapter).startShowAd();
        }
        Screen.settle(2);
        // A banner with no view described "ad" is clicked through its root view instead, on a
        // clickable view or a link in its web page.
        if (!Screen.click(activity, "ad") && adapter instanceof BaseBannerAdapter) {
            Screen.clickIn(((BaseBannerAdapter) adapter).rootView);
        }
        Screen.click(activity, "close");
        adapter.finish();
        Screen.settle(1);
    }

    /**
     * Logs whether requestAd started and settles three seconds. A started request then waits up to
     * ten more real seconds for a success or fail line logged after this call.
     */
    private void request(AbstractAdAdapter adapter) {
        int before = events.lines.size();
        boolean started = adapter.requestAd();
        events.add(started ? "request started" : "request refused");
        Screen.settle(3);
        if (started) {
            // a result that comes over the network may take longer than the looper's time
            Screen.await(() -> hasResult(before));
        }
    }

    /**
     * Matches by prefix, so "request fail: no fill" counts; only lines from index from onward are
     * scanned.
     */
    private boolean hasResult(int from) {
        for (String line : events.lines.subList(from, events.lines.size())) {
            if (line.startsWith("request success") || line.startsWith("request fail")) {
                return true;
            }
        }
        return false;
    }

    /** The class's platform id; a C2S or S2S id makes it a bidding network. */
    private static int platId(Class<?> cls, PlatConfig platConfig) throws IllegalAccessException {
        // Names are tried in order, and the first public field found wins. JALTAVIK_ID gives
        // platType 0, JALTAVIK_S2S_ID gives 2, and the other two give 1. For example, a class with
        // only JALTAVIK_C2S_ID gets platType 1 and that field's static value. With none, the id is
        // 0 and platType is left as it was.
        String[] names = {"JALTAVIK_ID", "JALTAVIK_BKS_ID", "JALTAVIK_C2S_ID", "JALTAVIK_S2S_ID"};
        for (int i = 0; i < names.length; i++) {
            try {
                Field field = cls.getField(names[i]);
                platConfig.platType = i == 0 ? 0 : i == 3 ? 2 : 1;
                return field.getInt(null);
            } catch (NoSuchFieldException ignored) {
                // try the next name
            }
        }
        return 0;
    }

    /**
     * Returns null without -Dbid. Otherwise the file is read as UTF-8 JSON, where absent keys give
     * price 0 and null strings; an unreadable file or invalid JSON throws.
     */
    private static BidResult readBid() throws Exception {
        String file = System.getProperty("bid", "");
        if (file.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        BidResult bid = new BidResult();
        bid.price = json.optDouble("price", 0);
        bid.bidId = json.optString("bidId", null);
        bid.adm = json.optString("adm", null);
        bid.payload = json.optString("payload", null);
        bid.nurl = json.optString("nurl", null);
        bid.lurl = json.optString("lurl", null);
        bid.burl = json.optString("burl", null);
        JSONObject media = json.optJSONObject("media");
        if (media != null) {
            // A media object, when present, fills a new BidMediaBean, and both tracker arrays are
            // appended to the bean's own lists.
            bid.bidMediaBean = new BidMediaBean();
            bid.bidMediaBean.mediaType = media.optInt("mediaType");
            bid.bidMediaBean.mediaContent = media.optString("mediaContent", null);
            bid.bidMediaBean.imgUrl = media.optString("imgUrl", null);
            bid.bidMediaBean.ctaUrl = media.optString("ctaUrl", null);
            strings(media.optJSONArray("impressiontrackers"), bid.bidMediaBean.impressiontrackers);
            strings(media.optJSONArray("clicktrackers"), bid.bidMediaBean.clicktrackers);
        }
        return bid;
    }

    /** As the game calls it: init, then a show of the video for flag 1, then the close. */
    private void runVideoManager() {
        // Logs the button status right after initVideo and again after two seconds. It then logs
        // whether an "ad" view shows after showVideo for flag 1, the reward count, and the status
        // after the close.
        VideoManager manager = VideoManager.getInstance();
        manager.initVideo(activity);
        events.add("video button " + UserGameHelper.videoButtonStatus);
        Screen.settle(2);
        events.add("video button " + UserGameHelper.videoButtonStatus);
        manager.showVideo(activity, 1);
        Screen.settle(2);
        if (Screen.find(activity, "ad") != null) {
            events.add("video shown");
        }
        events.add("game rewards " + UserGameHelper.rewardCount);
        Screen.click(activity, "close");
        events.add("video button " + UserGameHelper.videoButtonStatus);
    }

    private static void strings(JSONArray array, List<String> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }

    /**
     * Feeds the client an alert, a title and a file chooser request, logging what reaches the
     * callback. The chooser callback answers null at once, so the request never waits on a picker.
     */
    private void runChromeClient() {
        CustomWebChromeClient client = new CustomWebChromeClient(new WebViewCallback() {
            @Override
            public void showAlert(String message) {
                events.add("alert: " + message);
            }

            @Override
            public void updateTitle(String title) {
                events.add("title: " + title);
            }

            @Override
            public void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback) {
                events.add("file chooser opened");
                filePathCallback.onReceiveValue(null);
            }
        });
        WebView webView = new WebView(activity);
        client.onJsAlert(webView, "https://example.test/", "Hello from the page", new JsResult(null));
        client.onReceivedTitle(webView, "Example page");
        client.onShowFileChooser(webView, value -> events.add("file chooser answered"), null);
    }
}
