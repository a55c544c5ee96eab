package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

/** Runs the main looper and finds the stand-ins' views by their content description. */
public final class Screen {
    private Screen() {
    }

    /** Runs what is due on the main looper, then the next seconds of it, giving threads time too. */
    public static void settle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static View find(Activity activity, String description) {
        return find(activity.getWindow().getDecorView(), description);
    }

    private static View find(View view, String description) {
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
}
