package com.iflytek.bluetooth_sdk.ima.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.device2.SignMethod;

import com.iflytek.bluetooth_sdk.ima.auth.interfaces.IAuthenticationCallback;
import com.iflytek.bluetooth_sdk.ima.auth.message.PeripheralAuthenticationInfo;
import com.iflytek.bluetooth_sdk.ima.auth.message.PhoneAuthenticationInfo;
import com.iflytek.bluetooth_sdk.ima.utils.BtPrefUtil;
import com.iflytek.bluetooth_sdk.superapp.network.NetworkConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stubs.ServerUrl;

/**
 * The sign-pair of the headset in session: the headset's half (its rand and sign) and the cloud's
 * answer for the phone (the rand and sign the phone signs its commands with). Kept per headset
 * (classic MAC, serial number, product id) in the SDK's preferences, so a known headset is
 * verified without the cloud. verifyAndSign asks the cloud (NetworkConstants.DMA_VERIFY_AND_SIGN
 * through stubs.ServerUrl; the exchange is in stubs/host/SERVER-ENDPOINTS.md).
 */
public class AuthenticationManager {

    public static final String TAG = "AuthenticationManager";

    public static volatile AuthenticationManager instance;

    public PhoneAuthenticationInfo mPhoneInfo;
    public PeripheralAuthenticationInfo mPeripheralInfo;
    public String mAuthorization;

    public OkHttpClient mClient = new OkHttpClient.Builder()
            .callTimeout(NetworkConstants.TIME_OUT, TimeUnit.MILLISECONDS).build();
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static AuthenticationManager getInstance() {
        if (instance == null) {
            synchronized (AuthenticationManager.class) {
                if (instance == null) {
                    instance = new AuthenticationManager();
                }
            }
        }
        return instance;
    }

    /**
     * The user's access token, sent to the cloud with every verifyAndSign.
     */
    public void setAuthorization(String accessToken) {
        this.mAuthorization = accessToken;
    }

    public PhoneAuthenticationInfo getPhoneAuthenticationInfo() {
        return mPhoneInfo;
    }

    public void setPhoneAuthenticationInfo(PhoneAuthenticationInfo info) {
        this.mPhoneInfo = info;
    }

    public PeripheralAuthenticationInfo getPeripheralAuthenticationInfo() {
        return mPeripheralInfo;
    }

    public void setPeripheralAuthenticationInfo(PeripheralAuthenticationInfo info) {
        this.mPeripheralInfo = info;
    }

    public void clear() {
        mPhoneInfo = null;
        mPeripheralInfo = null;
    }

    /**
     * True unless both halves of a sign-pair are held.
     */
    public boolean isEmpty() {
        return mPhoneInfo == null || mPeripheralInfo == null;
    }

    /**
     * Loads the sign-pair saved for this headset; with none saved, both halves become null.
     */
    public void parseSignPairInfo(Context context, String btMac, String serialNumber, String productId) throws JSONException {
        String saved = BtPrefUtil.getString(context, key(btMac, serialNumber, productId), null);
        clear();
        if (saved == null) {
            return;
        }
        JSONObject json = new JSONObject(saved);
        JSONObject peripheral = json.getJSONObject("peripheral");
        JSONObject phone = json.getJSONObject("phone");
        mPeripheralInfo = new PeripheralAuthenticationInfo(SignMethod.valueOf(peripheral.getString("sign_method")),
                peripheral.getString("rand"), peripheral.getString("product_id"),
                peripheral.getString("serial_number"), peripheral.getString("sign"));
        mPhoneInfo = new PhoneAuthenticationInfo(phone.getString("rand"), phone.getString("sign"));
    }

    public void saveSignPairInfo(Context context, String btMac, PeripheralAuthenticationInfo peripheral,
                                 PhoneAuthenticationInfo phone) throws JSONException {
        JSONObject json = new JSONObject()
                .put("peripheral", toJson(peripheral))
                .put("phone", new JSONObject().put("rand", phone.getRand()).put("sign", phone.getSign()));
        BtPrefUtil.set(context, key(btMac, peripheral.getSerialNumber(), peripheral.getProductId()), json.toString());
    }

    public void removeSignPairInfo(Context context, String btMac, String serialNumber, String productId) {
        BtPrefUtil.remove(context, key(btMac, serialNumber, productId));
    }

    /**
     * The cloud checks the headset's sign and answers the phone's rand and sign. The callback
     * runs on the main thread: onFailed gets the HTTP status and the reply's "message" (null
     * without one), or -1 and the cause when the cloud can't be reached or read.
     */
    public void verifyAndSign(PeripheralAuthenticationInfo info, final IAuthenticationCallback callback) {
        Request.Builder builder = new Request.Builder().url(ServerUrl.of(NetworkConstants.DMA_VERIFY_AND_SIGN));
        if (mAuthorization != null) {
            builder.addHeader("Authorization", "Bearer " + mAuthorization);
        }
        try {
            builder.post(RequestBody.create(MediaType.get("application/json"), toJson(info).toString()));
        } catch (JSONException e) {
            deliver(callback, null, -1, e.toString());
            return;
        }
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, null, response.code(), body.startsWith("{")
                                ? new JSONObject(body).optString("message", null) : null);
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    deliver(callback, new PhoneAuthenticationInfo(json.getString("rand"), json.getString("sign")), 0, null);
                } catch (JSONException e) {
                    deliver(callback, null, -1, e.toString());
                }
            }
        });
    }

    private void deliver(final IAuthenticationCallback callback, final PhoneAuthenticationInfo info,
                         final int code, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    private static JSONObject toJson(PeripheralAuthenticationInfo info) throws JSONException {
        return new JSONObject()
                .put("sign_method", info.getSignMethod().name())
                .put("rand", info.getRand())
                .put("product_id", info.getProductId())
                .put("serial_number", info.getSerialNumber())
                .put("sign", info.getSign());
    }

    private static String key(String btMac, String serialNumber, String productId) {
        return "sign_pair." + btMac + "." + serialNumber + "." + productId;
    }
}
