/*
 * Runs a device-code login. requestDeviceCode stores the ids and listener and asks the SDK for a
 * code, and deviceCodeCallback then starts a DeviceCodePoller thread. The poller posts the code to
 * a token endpoint until it gets a token, an error or the deadline. A token is saved as JSON in a
 * private preferences file under "clientId.productId", which loadAuthResponse reads and
 * removeAuthResponse deletes. restoreToken copies that saved JSON into a second preferences file
 * under "token". pollThread is shared by the callback and the poller, and the poller clears it
 * when it exits.
 */
package app.auth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.home.sdk.callback.ResponseCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import stubs.ServerUrl;

/**
 *
 * 设备码本地登录实现
 */
public class DeviceAuthAgent {
    /**
     * Passed to the SDK init as the product key.
     */
    private static final String PRODUCT_KEY = "YOUR_APP_ID";
    /**
     * Name of the private preferences file that holds one AuthResponse JSON per
     * "clientId.productId" key.
     */
    private static final String PREF_TOKEN = "com.iflytek.assistant_sdk.pref";

    public static DeviceAuthAgent instance;

    public Context context;

    public String clientId;
    /**
     * The poller reads this field only when a token arrives. A later requestDeviceCode call with
     * another productId therefore changes where a pending token is saved.
     */
    public String productId;
    /**
     * A null listener still lets tokens be saved, but no outcome is reported.
     */
    public AssistantAgent.AuthListener authCallback;

    /**
     * The current poller. It is replaced on each new device code and cleared by the poller itself
     * when it exits.
     */
    public DeviceCodePoller pollThread;

    public ResponseCallback deviceCodeCallback = new ResponseCallback() {
        @Override
        public void onFailure(retrofit2.Call<String> call, Throwable throwable) {
            if (authCallback != null) {
                authCallback.onAuthError(-1, throwable.toString());
            }
        }

        @Override
        public void onResponse(retrofit2.Response<String> response) {
            if (response.isSuccessful()) {
                JSONObject object = JSON.parseObject(response.body());
                // getLongValue gives 0 when expires_in is absent. The deadline is then 0 ms, so
                // the poller sends no request and reports expired_token at once.
                long expire = object.getLongValue("expires_in");
                String deviceCode = object.getString("device_code");

                // 开始轮询authToken
                if (pollThread != null) {
                    // A poller that is already running is stopped, so only the code in this
                    // response is polled.
                    pollThread.stopped = true;
                }
                // The new poller copies this.clientId now, while productId is read later from the
                // agent.
                pollThread = new DeviceCodePoller(clientId, deviceCode, expire);
                pollThread.start();
            } else {
                // respJson stays empty when the error body cannot be read or parsed, so the
                // listener gets the HTTP code with an empty message. With no listener, the body is
                // never read.
                String respJson = "";
                if (authCallback != null) {
                    try {
                        respJson = JSON.parseObject(response.errorBody().string()).getString("message");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    authCallback.onAuthError(response.code(), respJson);
                }
            }
        }
    };

    /**
     *
     * 获取设备码登录实例对象
     *
     * @param context           Context实例对象
     * @param way               获取当前设备码登录在登录时对应的展示方式
     */
    public DeviceAuthAgent(Context context, IFlyHome.LoginWay way) {
        // Only the application context is kept, and it serves the preference writes made later
        // from the poller thread.
        this.context = context.getApplicationContext();
        // Each constructor call initialises the SDK singleton with the fixed key and the chosen
        // login display way.
        IFlyHome.INSTANCE.init(context.getApplicationContext(), PRODUCT_KEY, way);
    }

    /**
     * 请求设备码
     *
     * @param clientId 客户端id
     * @param productId 产品id
     * @param callback 授权结果回调
     */
    public void requestDeviceCode(String clientId, String productId, AssistantAgent.AuthListener callback) {
        this.clientId = clientId;
        this.productId = productId;
        this.authCallback = callback;
        // The code arrives asynchronously in deviceCodeCallback. The logged value is only what
        // getDeviceCode returns synchronously.
        Logger.d("DeviceAuthAgent", "getDeviceCode, ret=" + IFlyHome.INSTANCE.getDeviceCode(clientId, productId, this.deviceCodeCallback));
    }

    /**
     * 移除设备码登录信息
     *
     * @param clientId 客户端id
     * @param productId 产品id
     */
    public void removeAuthResponse(String clientId, String productId) {
        // Uses the same key format as the poller, so ids "c1" and "p1" give "c1.p1".
        String key = String.format("%s.%s", clientId, productId);
        context.getSharedPreferences(PREF_TOKEN, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * 尝试恢复缓存的登录信息
     *
     * @param clientId 客户端id
     * @param productId 产品id
     */
    public boolean restoreToken(String clientId, String productId) {
        String rawKey = String.format("%s.%s", clientId, productId);
        // rawKey and key are the same string, for example "c1.p1". rawKey is later reused to hold
        // the token itself.
        String key = String.format("%s.%s", clientId, productId);

        // raw key不存在或raw token为空
        SharedPreferences rawPref =
                context.getSharedPreferences(PREF_TOKEN, Context.MODE_PRIVATE);
        // A missing key or an empty stored value both return false and leave the second
        // preferences file untouched.
        if (!rawPref.contains(key)) {
            return false;
        }
        String rawToken = rawPref.getString(rawKey, "");
        if (TextUtils.isEmpty(rawToken)) {
            return false;
        }

        rawKey = rawToken;
        // The full AuthResponse JSON saved by the poller is written unchanged. apply() writes to
        // disk asynchronously, so true can return before the write finishes.
        context.getSharedPreferences("com.iflytek.cyber.evs.sdk.auth.pref", Context.MODE_PRIVATE)
                .edit()
                .putString("token", rawKey)
                .apply();
        return true;
    }

    /**
     * 获取当前用户的登录信息
     *
     * @param clientId 客户端id
     * @param productId 产品id
     */
    public AuthResponse loadAuthResponse(String clientId, String productId) {
        String key = String.format("%s.%s", clientId, productId);
        String json = context.getSharedPreferences(PREF_TOKEN, Context.MODE_PRIVATE).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, AuthResponse.class);
    }

    /**
     * 设备码登录轮询线程
     */
    public class DeviceCodePoller extends Thread {

        public String clientId;
        /**
         * In seconds, as received in expires_in; the loop multiplies it by 1000.
         */
        public long expiresIn;
        public String deviceCode;

        /**
         * Volatile so a stop set from the callback thread reaches this loop. It is checked before
         * each request and before a token is delivered, but a request already in flight is not
         * interrupted.
         */
        public volatile boolean stopped = false;

        public DeviceCodePoller(String clientId, String deviceCode, long expiresIn) {
            this.clientId = clientId;
            this.deviceCode = deviceCode;
            this.expiresIn = expiresIn;
        }

        @Override
        public void run() {
            super.run();
            // 获取线程起始时间
            long startTime = System.currentTimeMillis();

            // 构造body信息
            JSONObject object = new JSONObject();
            // The body is built once and reused for every attempt.
            object.put("client_id", clientId);
            object.put("device_code", deviceCode);
            object.put("grant_type", "urn:ietf:params:oauth:grant-type:device_code");

            // 构建OkHttpClient进行http请求执行
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.writeTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.connectTimeout(15, TimeUnit.SECONDS);
            // Each attempt is capped at 15 s, so after a stop the thread ends within about one
            // request plus one second of sleep.
            builder.callTimeout(15, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = builder.build();

            // 线程轮询
            while (!stopped) {
                long now = System.currentTimeMillis();

                // 是否请求超时
                while (!stopped && (now = System.currentTimeMillis()) - startTime < expiresIn * 1000) {
                    String url = ServerUrl.of("https://auth.iflyos.cn/oauth/ivs/token");
                    Request.Builder request = new Request.Builder().url(url).method("POST", RequestBody.create(MediaType.get("application/json"), object.toJSONString()));

                    try {
                        Call call = okHttpClient.newCall(request.build());
                        Response response = call.execute();


                        // 请求成功
                        if (response.isSuccessful()) {
                            // If the poller was stopped while its request ran, the token is
                            // discarded: nothing is saved or reported.
                            if (!stopped) {
                                // 获取AuthResponse结果
                                String raw = response.body().string();
                                AuthResponse authResponse = JSON.parseObject(raw, AuthResponse.class);

                                // 持久化结果并通过callback通知结果
                                if (context != null) {
                                    // Combines the poller's own clientId with the agent's current
                                    // productId.
                                    String key = clientId + "." + productId;
                                    context.getSharedPreferences(PREF_TOKEN, Context.MODE_PRIVATE)
                                            .edit().putString(key, authResponse.toJSONString()).apply();
                                }
                                if (authCallback != null) {
                                    authCallback.onAuthSuccess(authResponse);
                                }
                            }
                            response.close();
                            // pollThread is cleared on every exit path while it still refers to
                            // this poller, so the next device-code response can start a new poller.
                            if (pollThread == this) pollThread = null;
                            return;
                        } else {
                            // 判断is 400 errors状态码
                            if (response.code() >= 400 && response.code() < 500) {
                                try {
                                    JSONObject errObj = JSON.parseObject(response.body().string());
                                    // 如果返回错误不包括error字段，则不做处理继续sleep并继续请求
                                    if (errObj != null && errObj.getString("error") != null) {
                                        String error = errObj.getString("error");
                                        switch (error) {
                                            case "authorization_pending":
                                                // The break leaves the switch, not the loop, so the
                                                // next attempt follows the one-second wait.
                                                Thread.sleep(1000);
                                                // 用户未授权，跳过本次内容，继续sleep interval并继续请求
                                                break;
                                            // Any other error string is reported with its HTTP
                                            // status, and polling ends.
                                            default:
                                                // 除用户未授权之外的其他请求错误，直接通过callback通知结果，并停止线程
                                                if (authCallback != null) {
                                                    authCallback.onAuthError(response.code(), error);
                                                }
                                                if (pollThread == this) pollThread = null;
                                                return;
                                        }
                                    } else {
                                        Thread.sleep(1000);
                                    }
                                } catch (JSONException e) {
                                    // json无法解析也同样视为请求错误
                                    if (authCallback != null) {
                                        // An unparsable 4xx body ends polling with code -1.
                                        authCallback.onAuthError(-1, e.toString());
                                    }
                                    e.printStackTrace();
                                    if (pollThread == this) pollThread = null;
                                    return;
                                }
                            } else {
                                // 请求错误（非400 - 500错误码），并返回错误码和错误信息
                                if (authCallback != null) {
                                    // Statuses such as 5xx end polling with the status code and
                                    // reason phrase.
                                    authCallback.onAuthError(response.code(), response.message());
                                }
                                response.close();
                                if (pollThread == this) pollThread = null;
                                return;
                            }
                        }
                    } catch (InterruptedException e) {
                        // Only the sleeps throw this, and polling ends without notifying the
                        // listener.
                        if (pollThread == this) pollThread = null;
                        return;
                    } catch (IOException e) {
                        // An IO failure, including a timeout, is reported but does not end
                        // polling. The next attempt starts without sleeping, so each failure sends
                        // one error until the deadline.
                        if (authCallback != null) {
                            authCallback.onAuthError(-1, e.toString());
                        }
                    }
                }

                // 如果轮询超时，直接返回错误
                if (authCallback != null && !stopped) {
                    authCallback.onAuthError(-1, "expired_token");
                }
                if (pollThread == this) pollThread = null;
                return;
            }
        }
    }
}
