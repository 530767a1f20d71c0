package com.iflytek.home.sdk.webview;

/**
 * Stand-in for the vendor home SDK's JS-bridge handler: the page calls a handler by name with a
 * JSON string and gets its answer through the function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
