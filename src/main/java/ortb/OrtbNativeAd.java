/*
 * Turns an OpenRTB native response into display fields and tracker lists, then wires Android views
 * so that they fire those trackers. setLoadListener queues read on the main looper, and read fills
 * the text fields, media URL, link and both tracker lists. display and click later hand those
 * lists to TrackerHelper. The getters return null until the posted read has run, so they belong in
 * the load callback. registerViews is the second step, and it expects the event listener to be set
 * already, because display and click call it directly.
 */
package ortb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import util.LogUtil;
import util.TrackerHelper;

/**
 * An OpenRTB native ad read from a bid's native JSON (with or without the "native" wrapper): the
 * title, description (data type 2), call to action (data type 12), main image (else any image), the
 * link and the impression and click trackers. Setting the load listener reads the JSON and reports
 * on the main thread; an ad without a title fails. Registered views report display and clicks.
 */
public class OrtbNativeAd {
    /**
     * Raw response text, parsed only when the task posted by setLoadListener runs and never in the
     * constructor, so a malformed string ends as onAdFail rather than as a constructor exception.
     */
    private final String json;
    private final Context ctx;
    private OrtbNativeAdEventListener eventListener;
    private String title;
    private String desc;
    private String ctaText;
    private String mediaUrl;
    private String link;
    /**
     * Filled by read from imptrackers and from image-pixel impression eventtrackers, and fired as
     * one batch when the container is displayed.
     */
    private final List<String> impTrackers = new ArrayList<>();
    private final List<String> clickTrackers = new ArrayList<>();

    public OrtbNativeAd(String json, Context ctx) {
        this.json = json;
        this.ctx = ctx;
    }

    public void setEventListener(OrtbNativeAdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Reads the JSON; the outcome comes to the listener after this call returns. */
    public void setLoadListener(final OrtbNativeAdLoadListener loadListener) {
        // Because the work is posted to the main looper, the listener is never called inside this
        // method, even when the caller is already on the main thread, and read itself runs on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                read();
            } catch (Exception e) {
                LogUtil.LogE("ortb native json: " + e);
            }
            // Success depends only on a non-empty title. A read that throws after the title asset
            // still loads with whatever it gathered, while a missing title, or a title object
            // without text, fails even when everything else parsed.
            if (title == null || title.isEmpty()) {
                loadListener.onAdFail();
            } else {
                loadListener.onAdLoad();
            }
        });
    }

    private void read() throws Exception {
        JSONObject root = new JSONObject(json);
        // Accepts both {"native":{...}} and the bare object; a "native" key that holds a
        // non-object is ignored and the root is used.
        JSONObject ad = root.optJSONObject("native") != null ? root.getJSONObject("native") : root;
        JSONArray assets = ad.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            JSONObject img = asset.optJSONObject("img");
            JSONObject data = asset.optJSONObject("data");
            // The else-if chain gives each asset exactly one role, so a title asset is never also
            // read as an image or as data.
            if (asset.has("title")) {
                title = asset.getJSONObject("title").optString("text");
            } else if (img != null && (mediaUrl == null || img.optInt("type") == 3)) {
                mediaUrl = img.optString("url");
            } else if (data != null && data.optInt("type") == 2) {
                desc = data.optString("value");
            } else if (data != null && data.optInt("type") == 12) {
                ctaText = data.optString("value");
            }
        }
        JSONObject linkJson = ad.optJSONObject("link");
        if (linkJson != null) {
            // Null rather than empty when url is absent, so a click then only fires the click
            // trackers.
            link = linkJson.optString("url", null);
            strings(linkJson.optJSONArray("clicktrackers"), clickTrackers);
        }
        strings(ad.optJSONArray("imptrackers"), impTrackers);
        JSONArray eventTrackers = ad.optJSONArray("eventtrackers");
        // getString throws when a matching tracker has no url, which ends the read; trackers
        // already added stay in the list.
        for (int i = 0; eventTrackers != null && i < eventTrackers.length(); i++) {
            JSONObject tracker = eventTrackers.getJSONObject(i);
            // event 1 is the impression, method 1 an image pixel
            if (tracker.optInt("event") == 1 && tracker.optInt("method") == 1) {
                impTrackers.add(tracker.getString("url"));
            }
        }
    }

    /**
     * Appends every entry in order; a null array adds nothing, and duplicates are kept.
     */
    private static void strings(JSONArray array, List<String> into) throws Exception {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.getString(i));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * A click on any of the views opens the link and fires the click trackers; the container's first
     * time on screen is the display, which fires the impression trackers.
     */
    public void registerViews(List<View> views, View container) {
        // Every listed view takes the same click path and fires the click trackers once per tap.
        for (View view : views) {
            view.setOnClickListener(v -> click());
        }
        // A container that is already on screen counts as displayed at once; otherwise display
        // waits for the first attachment.
        if (container.isAttachedToWindow()) {
            display();
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself before display, so later detach and re-attach cycles
                // fire nothing and each registerViews call yields at most one display.
                v.removeOnAttachStateChangeListener(this);
                display();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Trackers fire before the listener hears of the display; an empty tracker list sends no
     * requests but still reports onDisplay.
     */
    private void display() {
        TrackerHelper.fire(ctx, impTrackers);
        eventListener.onDisplay();
    }

    private void click() {
        TrackerHelper.click(ctx, clickTrackers, link);
        eventListener.onClick();
    }
}
