package com.iflytek.bluetooth_sdk.ima.profile;

import android.content.Context;

import com.iflytek.bluetooth_sdk.superapp.network.NetworkConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import stubs.ServerUrl;

/**
 * Looks a headset's product up in the cloud (NetworkConstants.URL_PRODUCT_INFO, reached through
 * stubs.ServerUrl; the exchange is in stubs/host/SERVER-ENDPOINTS.md).
 */
public class DeviceProfileAgent {

    public Context mContext;
    public OkHttpClient mClient = new OkHttpClient();

    public DeviceProfileAgent(Context context) {
        this.mContext = context;
    }

    /**
     * Blocks the calling thread for at most timeoutMs. Returns null when the cloud knows no such
     * product, and throws when it can't be reached or its answer can't be read.
     */
    public DeviceProfile requestProfile(String productId, int timeoutMs) throws IOException, JSONException {
        HttpUrl url = HttpUrl.get(ServerUrl.of(NetworkConstants.URL_PRODUCT_INFO)).newBuilder()
                .addQueryParameter("product_id", productId)
                .build();
        OkHttpClient client = mClient.newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            JSONObject json = new JSONObject(response.body().string());
            return new DeviceProfile(json.getString("client_id"),
                    json.optString("client_image"), json.optString("client_name"));
        }
    }
}
