package com.iflytek.home.sdk.webview;

/**
 * Stand-in for the vendor home SDK's JS-bridge answer: hands a JSON string back to the page.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
