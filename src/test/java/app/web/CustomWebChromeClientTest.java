/*
 * Runs CustomWebChromeClient under Robolectric with a recording WebViewCallback. It checks that an
 * alert message, a page title and a file-chooser request each reach the callback in that order,
 * and that each handler reports the event as handled. It also checks that the alert's JsResult
 * ends up cancelled.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.WebViewCallback;

@RunWith(RobolectricTestRunner.class)
public class CustomWebChromeClientTest {
    @Test
    public void passesAlertTitleAndFileChooserOn() {
        // Records each callback in order, so the final assertion checks both the content and the
        // sequence.
        final List<String> seen = new ArrayList<>();
        CustomWebChromeClient client = new CustomWebChromeClient(new WebViewCallback() {
            @Override
            public void showAlert(String message) {
                seen.add("alert " + message);
            }

            @Override
            public void updateTitle(String title) {
                seen.add("title " + title);
            }

            @Override
            public void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback) {
                // Answering through the given callback proves that the client hands over a
                // callback leading back to the test's lambda.
                filePathCallback.onReceiveValue(null);
            }
        });
        // WebView needs a real activity context, which Robolectric builds and sets up.
        WebView webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        JsResult result = new JsResult(null);
        assertTrue(client.onJsAlert(webView, "https://page.test/", "hello", result));
        client.onReceivedTitle(webView, "Page");
        assertTrue(client.onShowFileChooser(webView, uris -> seen.add("chooser answered"), null));
        assertEquals(Arrays.asList("alert hello", "title Page", "chooser answered"), seen);
        // The alert result must end cancelled rather than confirmed.
        assertTrue(Shadows.shadowOf(result).wasCancelled());
    }
}
