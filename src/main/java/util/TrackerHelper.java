/*
 * Sends tracker requests through the shared Volley queue without waiting for answers, and opens
 * links for clicks. OrtbNativeAd and VastVideoPlayer both route their trackers through here.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.List;

/**
 * Fires an ad's tracker URLs: one GET each through the app's Volley queue; the answer is only logged.
 * A click fires the click trackers and opens the ad's link.
 */
public class TrackerHelper {
    public static void fire(Context ctx, List<String> urls) {
        // A null list, such as a VAST event missing from the XML, sends nothing.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            VolleySingleton.getInstance(ctx).addToRequestQueue(new StringRequest(url,
                    response -> LogUtil.LogDByDebug("tracked " + url),
                    error -> LogUtil.LogE("tracking failed " + url + " " + error)));
        }
    }

    public static void click(Context ctx, List<String> clickTrackers, String link) {
        // Trackers are queued before the link opens, so they go out even when no app can open the
        // link.
        fire(ctx, clickTrackers);
        if (link != null) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (Exception e) {
                LogUtil.LogE("opening " + link + " failed " + e);
            }
        }
    }
}
