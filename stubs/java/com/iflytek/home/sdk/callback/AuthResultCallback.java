package com.iflytek.home.sdk.callback;

/**
 * Stand-in for the vendor home SDK's account-authorization result callback (RegisterHandler5, 6).
 */
public interface AuthResultCallback {

    void onSuccess();

    void onFailed(String result);
}
