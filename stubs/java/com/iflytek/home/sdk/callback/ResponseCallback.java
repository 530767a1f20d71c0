package com.iflytek.home.sdk.callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Stand-in for the vendor home SDK's HTTP result callback (IFlyHome.getDeviceCode).
 */
public interface ResponseCallback {

    void onResponse(Response<String> response);

    void onFailure(Call<String> call, Throwable throwable);
}
