package com.iflytek.home.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.iflytek.home.sdk.callback.AuthResultCallback;
import com.iflytek.home.sdk.callback.IFlyHomeCallback;
import com.iflytek.home.sdk.callback.IFlyHomeLoginCallback;
import com.iflytek.home.sdk.callback.ResponseCallback;
import com.iflytek.home.sdk.client.Client;
import com.iflytek.home.sdk.client.RetrofitClient;
import com.iflytek.home.sdk.record.Recorder;
import com.iflytek.home.sdk.webview.BridgeHandler;
import com.iflytek.home.sdk.webview.CallBackFunction;
import com.iflytek.home.sdk.webview.RequestConfig;
import com.iflytek.home.sdk.webview.WebViewWrapper;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import stubs.ServerUrl;

/**
 * Stand-in for the vendor home SDK's entry. Sign-in is not rebuilt: openLogin asks the app to open
 * the login page (the server stand-in's /user/login) on a WebView it registers, and the page signs
 * in any user by calling the bridge handler "login" with {"phone":...}; the session the server
 * answers is kept and sent with later requests (device code). A registered page calls the app's
 * RegisterHandler* through the JS interface "HomeBridge": HomeBridge.callHandler(name, data,
 * callbackId); answers come back through window.onHomeBridgeCallback(callbackId, data), recorded
 * audio through window.onHomeBridgeRecordData(base64 PCM). Endpoints: stubs/host/SERVER-ENDPOINTS.md.
 */
public class IFlyHome {

    public static final IFlyHome INSTANCE = new IFlyHome();

    public static final String LOGIN_URL = "https://auth.assistant.example/user/login";
    public static final String PAGES_URL = "https://home.example/pages/";

    public static SoftReference<Context> softReference;
    public static Recorder recorder;
    public static final Map<String, RequestConfig> tagConfigMap = new HashMap<>();
    public static final Map<WebView, AuthResultCallback> authResultCallbackMap = new HashMap<>();

    /**
     * Hands each recorded buffer to the page as little-endian 16-bit PCM in base64.
     */
    public static final Recorder.RecordDataCallback recordDataCallback = (webView, data) -> {
        ByteBuffer pcm = ByteBuffer.allocate(data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        pcm.asShortBuffer().put(data);
        webView.evaluateJavascript("window.onHomeBridgeRecordData('"
                + Base64.encodeToString(pcm.array(), Base64.NO_WRAP) + "')", null);
    };

    public Context context;
    public Client client;
    public IFlyHomeLoginCallback loginCallback;
    public final Map<String, WebView> webViews = new HashMap<>();

    public enum LoginWay {
        STANDARD
    }

    interface Api {
        @POST("user/login")
        Call<String> login(@Body String body);

        @POST("oauth/ivs/device_code")
        Call<String> deviceCode(@Body String body);
    }

    public static String generateTag() {
        return UUID.randomUUID().toString();
    }

    public void init(Context context, String appId, LoginWay way) {
        this.context = context;
        softReference = new SoftReference<>(context);
        client = new RetrofitClient(context, () -> prefs().getString("session", null));
        client.initRetrofit();
    }

    public SharedPreferences prefs() {
        return context.getSharedPreferences("com.iflytek.home.sdk.pref", Context.MODE_PRIVATE);
    }

    public Object getDeviceCode(String clientId, String productId, final ResponseCallback callback) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put("client_id", clientId);
        body.put("device_id", productId);
        Call<String> call = client.<Api>createApi(Api.class).deviceCode(body.toJSONString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                callback.onFailure(call, throwable);
            }
        });
        return call;
    }

    public void openLogin(IFlyHomeLoginCallback callback) {
        loginCallback = callback;
        RequestConfig config = new RequestConfig();
        config.type = "login";
        config.url = ServerUrl.of(LOGIN_URL);
        String tag = generateTag();
        tagConfigMap.put(tag, config);
        callback.openNewPage(tag);
    }

    public String register(WebView webView, IFlyHomeCallback callback) {
        return register(webView, callback, generateTag(), null);
    }

    /**
     * Attaches the bridge with the app's handlers to the WebView and loads the page kept for the
     * tag, if any.
     */
    public String register(WebView webView, final IFlyHomeCallback callback, String tag, String extra) {
        webViews.put(tag, webView);
        WebViewWrapper wrapper = new WebViewWrapper(webView);
        Map<String, BridgeHandler> handlers = new HashMap<>();
        handlers.put("openNewPage", new RegisterHandler3(callback));
        handlers.put("closePage", new RegisterHandler4(callback));
        handlers.put("authSuccess", new RegisterHandler5(wrapper));
        handlers.put("authFailed", new RegisterHandler6(wrapper));
        handlers.put("bindMusicAccount", new RegisterHandler12(webView));
        handlers.put("openInBrowser", new RegisterHandler13());
        handlers.put("requestMicPermission", new RegisterHandler14(webView));
        handlers.put("startRecord", new RegisterHandler15(webView));
        handlers.put("stopRecord", new RegisterHandler16());
        handlers.put("pageReady", new RegisterHandler17());
        handlers.put("closeWindow", (data, function) -> new RegisterHandler18(callback).invoke());

        RequestConfig config = tagConfigMap.get(tag);
        if (config != null && "login".equals(config.type)) {
            handlers.put("login", this::login);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(webView, handlers), "HomeBridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                callback.updateTitle(title);
            }
        });
        if (config != null) {
            Map<String, String> headers = new HashMap<>();
            String session = prefs().getString("session", null);
            if (config.sendToken && session != null) {
                headers.put("Authorization", "Bearer " + session);
            }
            webView.loadUrl(config.url, headers);
        }
        return tag;
    }

    public void unregister(WebView webView) {
        webViews.values().removeIf(view -> view == webView);
        webView.removeJavascriptInterface("HomeBridge");
    }

    public void openWebPage(String tag, String page, Map<String, String> headers) {
        WebView webView = webViews.get(tag);
        if (webView != null) {
            webView.loadUrl(ServerUrl.of(PAGES_URL + page), headers);
        }
    }

    /**
     * Posts the user the page gives to the server; its session answer signs the user in.
     */
    public void login(String data, final CallBackFunction function) {
        client.<Api>createApi(Api.class).login(data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    function.onCallBack("{}");
                    loginCallback.onLoginFailed(response.code(), new IOException(response.message()));
                    return;
                }
                prefs().edit().putString("session", JSON.parseObject(response.body()).getString("session")).apply();
                function.onCallBack(response.body());
                loginCallback.onLoginSuccess();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                function.onCallBack("{}");
                loginCallback.onLoginFailed(-1, throwable);
            }
        });
    }

    /**
     * The page's side of the bridge; handlers run on the main thread.
     */
    public static class Bridge {
        public final WebView webView;
        public final Map<String, BridgeHandler> handlers;

        public Bridge(WebView webView, Map<String, BridgeHandler> handlers) {
            this.webView = webView;
            this.handlers = handlers;
        }

        @JavascriptInterface
        public void callHandler(String name, String data, String callbackId) {
            new Handler(Looper.getMainLooper()).post(() -> {
                BridgeHandler handler = handlers.get(name);
                if (handler != null) {
                    handler.handler(data, answer -> webView.evaluateJavascript("window.onHomeBridgeCallback("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null));
                }
            });
        }
    }
}
