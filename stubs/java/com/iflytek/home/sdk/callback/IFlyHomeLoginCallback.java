package com.iflytek.home.sdk.callback;

/**
 * Stand-in for the vendor home SDK's login callback (IFlyHome.openLogin).
 */
public interface IFlyHomeLoginCallback {

    boolean openNewPage(String tag);

    void onLoginSuccess();

    void onLoginFailed(int code, Throwable throwable);
}
