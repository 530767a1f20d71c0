/*
 * Puts every WebChromeClient given to this WebView inside a ChromeClientWrapper, which the getter
 * exposes.
 */
package com.iflytek.voiceplatform.webview;

import app.webview.bridge.ChromeClientWrapper;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WrappedWebView extends WebView {

    public ChromeClientWrapper chromeClientWrapper;

    public ChromeClientWrapper getChromeClientWrapper() {
        return chromeClientWrapper;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Each call replaces the previous wrapper; the getter returns null until the first call.
        chromeClientWrapper = new ChromeClientWrapper(client);
        super.setWebChromeClient(chromeClientWrapper);
    }

    public WrappedWebView(Context context) {
        super(context);
    }

}
