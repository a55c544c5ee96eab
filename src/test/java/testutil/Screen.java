/*
 * Drives Robolectric's paused main looper and acts on views by content description. settle
 * advances looper time in 100 ms steps. await only runs what is already due and sleeps real time
 * while other threads work. click and clickIn settle two seconds after acting, so callers see the
 * callbacks the click posted.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the main looper and finds the stand-ins' views by their content description. */
public final class Screen {
    private Screen() {
    }

    /** Runs what is due on the main looper, then the next seconds of it, giving threads time too. */
    public static void settle(int seconds) {
        // Each second is ten steps of 100 ms of looper time with a 5 ms real sleep. For example,
        // settle(2) moves the clock 2 seconds in about 100 ms of real time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs what is due on the main looper, without moving its clock, until the condition holds: a wait
     * for other threads (the network), of 10 seconds at most.
     */
    public static void await(BooleanSupplier done) {
        // At most 100 rounds of 100 ms real sleep, about ten seconds. It returns silently if the
        // condition never holds, and the caller then sees no result.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static View find(Activity activity, String description) {
        return find(activity.getWindow().getDecorView(), description);
    }

    private static View find(View view, String description) {
        // Only shown views match. Children are searched from last to first, so the view added
        // last, drawn on top, is found first.
        if (view.isShown() && description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view with the description, as the user would; false when none is shown. */
    public static boolean click(Activity activity, String description) {
        View view = find(activity, description);
        if (view == null) {
            return false;
        }
        view.performClick();
        settle(2);
        return true;
    }

    /**
     * Clicks a creative that has no "ad" view, as the user would: its first view that takes clicks, or
     * the first link of its web page; false when it has neither.
     */
    public static boolean clickIn(View view) {
        boolean clicked = tap(view);
        settle(2);
        return clicked;
    }

    private static boolean tap(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            // A touch-up is sent first. Then the first href in the HTML last loaded with
            // loadDataWithBaseURL goes to the WebView client, and the result is true only when a
            // link exists and the client takes over the load.
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            Matcher link = Pattern.compile("href=[\"']([^\"']+)")
                    .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
            return link.find() && web.getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        }
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        // Otherwise the children are tried in order until one takes the tap.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
