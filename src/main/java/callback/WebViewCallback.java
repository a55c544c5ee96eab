/*
 * Three callbacks that a WebView host implements; showFileChooserCallback hands over the
 * ValueCallback that receives the chosen file URIs.
 */
package callback;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * What a WebView's page asks of the app: an alert, its title, a file to pick.
 */
public interface WebViewCallback {
    void showAlert(String message);

    void updateTitle(String title);

    void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback);
}
