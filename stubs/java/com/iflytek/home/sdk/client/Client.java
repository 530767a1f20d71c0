package com.iflytek.home.sdk.client;

/**
 * Stand-in for the vendor home SDK's API client interface, implemented by RetrofitClient.
 */
public interface Client {

    <T> T createApi(Class<? extends T> clazz);

    void initRetrofit();
}
