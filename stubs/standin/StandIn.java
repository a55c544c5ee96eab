/*
 * Stand-in, not a real SDK: the one helper that every ad-SDK stand-in under stubs/ shares, so that
 * all of them load, show and report alike. Nothing here talks to a network.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandIn {
    /** Loads fill while true; only a test or the example sets it. */
    public static boolean fill = true;
    /** The bid or revenue that the stand-ins report; only a test or the example sets it. */
    public static double price;

    private StandIn() {
    }

    /** A load fills when its placement or unit id is non-empty and filling is on. */
    public static boolean fills(String id) {
        return fill && id != null && !id.trim().isEmpty();
    }

    /** Runs the callback on the main looper, after the caller returns. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The placeholder creative: a solid box with the word "Ad"; a click on it is the user's click. */
    public static View adView(Context ctx, final Runnable onClick) {
        TextView ad = new TextView(ctx);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(21, 101, 192));
        ad.setGravity(Gravity.CENTER);
        ad.setContentDescription("ad");
        ad.setOnClickListener(v -> {
            if (onClick != null) {
                onClick.run();
            }
        });
        return ad;
    }

    /** Runs the callback once the view is attached to a window: the impression. */
    public static void whenShown(View view, final Runnable onShown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Shows a full-screen ad over the activity: the placeholder creative and a "Close" button. Returns
     * false when no activity can be found for the context.
     */
    public static boolean showFullScreen(Context ctx, Runnable onClick, final Runnable onClose) {
        final Activity activity = activity(ctx);
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final FrameLayout cover = new FrameLayout(activity);
        cover.addView(adView(activity, onClick), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setContentDescription("close");
        close.setOnClickListener(v -> {
            ((ViewGroup) cover.getParent()).removeView(cover);
            if (onClose != null) {
                onClose.run();
            }
        });
        cover.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(cover, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    /** The activity behind a context, or null. */
    public static Activity activity(Context ctx) {
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }
}
