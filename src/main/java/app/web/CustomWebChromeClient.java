package app.web;

import callback.WebViewCallback;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.common.common.utils.LogUtils;

public class CustomWebChromeClient extends WebChromeClient {

    WebViewCallback listener;

    public CustomWebChromeClient(WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        LogUtils.d("MyWebChromeClient", "onJsAlert....> " + message);

        if (message != null && listener != null){
            listener.showAlert(message);
        }

        // The page's script stays blocked until the JsResult is settled, so it is cancelled on
        // every path, even without a listener.
        jsResult.cancel();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtils.d("MyWebChromeClient", "onReceivedTitle....> " + title);
        if (listener != null){
            listener.updateTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtils.d("MyWebChromeClient", "onShowFileChooser....> ");

        if (listener != null){
            listener.showFileChooserCallback(filePathCallback);
        }

        // Returning true takes ownership of filePathCallback; it must later receive a value (null
        // if nothing was picked) before another chooser can open. Without a listener nothing
        // would answer it, so false leaves it to the WebView.
        return listener != null;
    }
}
