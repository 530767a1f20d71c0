package com.iflytek.home.sdk.webview;

import android.webkit.WebView;

/**
 * Stand-in for the vendor home SDK's holder of a registered WebView.
 */
public class WebViewWrapper {

    public final WebView webView;

    public WebViewWrapper(WebView webView) {
        this.webView = webView;
    }
}
