/*
 * Drives sign-in with two fragments in one container. The start page's button, when the network is
 * up, calls resetLoginPage, and on the web page the shared AssistantAgent runs the login inside
 * the WebView. Results come back through authListener. A login success requests a device code for
 * an id built from ANDROID_ID, and a failure or auth error shows a message and reloads the web
 * login. An auth success fetches the profile, stores the device id and routes to permissions,
 * device selection or interaction before finishing. showPage keeps currentPage, and onDestroy
 * detaches the listener and stops the agent's worker thread.
 */
package com.iflytek.vassistant.ui;

import app.auth.AssistantAgent;
import app.auth.DeviceAuthAgent;
import app.device.LoginClickListener;
import app.base.common.util.ActionUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.iflytek.vassistant.R;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import stubs.ServerUrl;

/**
 * 登录欢迎页面（使用Fragment拆分为两个页面）
 */
public class LoginActivity extends ParentActivity {

    /**
     * Both fragments are created or recovered in onCreate and live in the same container under the
     * tags "login" and "web".
     */
    public LoginStartFragment loginFragment;
    public WebViewFragment webFragment;

    public AssistantAgent authManager;
    public String deviceId;

    public boolean authSucceeded;

    /**
     * Time in ms of the last back press on the start page, -1 before any press.
     */
    public long lastBackTime = -1;
    /**
     * 1 means the start page and 2 the web page; -1 until showPage first runs, so the first
     * showPage(1) still commits.
     */
    public int currentPage = -1;

    /**
     * Every view change here is posted through runOnUiThread, while the network and preference
     * work in onAuthSuccess runs on the calling thread.
     */
    public AssistantAgent.AuthListener authListener = new AssistantAgent.AuthListener() {
        @Override
        public void onLoginSuccess() {
            Log.d("LoginActivity", "onLoginSuccess");

            // The device id is ANDROID_ID with "a" appended, e.g. "1f2e" becomes "1f2ea". This
            // same value is passed to requestDeviceCode and later stored as "device_id".
            deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "a";

            // The same client id goes to both agent fields and to requestDeviceCode; the device id
            // also goes to phoneDeviceId, and the agent's proxy is passed along.
            authManager.clientId = authManager.phoneClientId = "YOUR_CLIENT_ID";
            authManager.phoneDeviceId = deviceId;
            DeviceAuthAgent.instance.requestDeviceCode("YOUR_CLIENT_ID", deviceId, authManager.agentProxy);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The web view stays non-clickable during the device-code step until
                    // resetLoginPage makes it clickable again.
                    webFragment.webView.setClickable(false);
                }
            });
        }

        @Override
        public void onLoginFailed(int errorCode, Throwable throwable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActionUtil.showToast(LoginActivity.this, R.string.failed_to_authorize);
                    // Clears cookies and cache and starts a fresh web login, so the user lands on
                    // the web page again.
                    resetLoginPage();
                }
            });
        }

        @Override
        public void onAuthError(final int error, final String description) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A positive code builds a longer message. For example, error 3 with
                    // description "x" gives the failure text followed by ", error:3, x". Zero or
                    // negative codes only show the short toast.
                    if (error > 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(getString(R.string.failed_to_authorize));
                        builder.append(", error:" + error);
                        if (!TextUtils.isEmpty(description)) {
                            builder.append(", " + description);
                        }

                        ActionUtil.showMessage(LoginActivity.this, builder.toString());
                    } else {
                        ActionUtil.showToast(LoginActivity.this, R.string.failed_to_authorize);
                    }

                    resetLoginPage();
                }
            });
        }

        @Override
        public void onAuthSuccess(AuthResponse data) {
            Log.d("LoginActivity", "onAuthSuccess");
            // fetchProfile blocks on an HTTP call, so the profile is fetched before the device id
            // is stored and before navigation is posted.
            fetchProfile(data);
            ActionUtil.putString(LoginActivity.this, "device_id", deviceId);
            authSucceeded = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFirstUse()) {
                        // The permission screen comes first while the first-permission flag is
                        // still true; otherwise device selection gets the stored access token as
                        // "Authorization".
                        if (isFirstPermissionRequest()) {
                            startActivity(new Intent(LoginActivity.this, PermissionActivity.class));
                        } else {
                            AuthResponse response = AuthDelegate.INSTANCE.getAuthResponseFromPref(LoginActivity.this);
                            Intent selectDeviceIntent = new Intent(LoginActivity.this, SelectDevActivity.class);
                            selectDeviceIntent.putExtra("Authorization", response.getAccessToken());
                            startActivity(selectDeviceIntent);
                        }

                    } else {
                        startActivity(new Intent(LoginActivity.this, InteractActivity.class));
                    }

                    // All three routes finish the login screen with the scale animation, so back
                    // does not return here.
                    finish();
                    overridePendingTransition(R.anim.activity_scale_enter, R.anim.activity_scale_out);
                }
            });
        }

        @Override
        public void onTitleChanged(final String title) {
            // A page title containing any of these markers counts as an error page; for example,
            // "502 Bad Gateway" matches "502". The check is case sensitive, which is why both
            // "Error" and "error" are listed.
            if (title.contains("404")
                    || title.contains("500")
                    || title.contains("502")
                    || title.contains("Error")
                    || title.contains("找不到网页")
                    || title.contains("网页无法打开")
                    || title.contains("error")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only while the web page is shown; loading about:blank replaces the
                        // failed page behind the error layout.
                        if (webFragment.isVisible()) {
                            webFragment.setErrorVisible(true);
                            webFragment.webView.loadUrl("about:blank");
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any other title hides the error layout, even when the web page is
                        // hidden.
                        webFragment.setErrorVisible(false);
                    }
                });
            }
        }
    };

    /**
     * Both flags default to true when never stored, so a fresh install counts as first use and as
     * first permission request.
     */
    public final boolean isFirstUse() {
        return ActionUtil.getBoolean(this, "is_first_use", true);
    }

    public final boolean isFirstPermissionRequest() {
        return ActionUtil.getBoolean(this, "first_request_permission", true);
    }

	/**
	 * 拉取用户信息
	 */
	public final void fetchProfile(AuthResponse response) {
		// Without a response no request is made and "phone" stays unchanged.
		if (response == null) {
			return;
		}

		HttpUrl url = HttpUrl.get(ServerUrl.of("https://api.assistant.example/showcore/api/v1/profile")).newBuilder().build();
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.addHeader("Authorization", "Bearer " + response.getAccessToken());
		builder.addHeader("Content-Type", "application/json");
		builder.get();
		Request request = builder.build();

		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		// Each timeout is 3 s, so a slow server fails quickly and the exception is only printed.
		clientBuilder.connectTimeout(3, TimeUnit.SECONDS);
		clientBuilder.readTimeout(3, TimeUnit.SECONDS);
		clientBuilder.writeTimeout(3, TimeUnit.SECONDS);
		clientBuilder.pingInterval(1, TimeUnit.SECONDS);

		Call call = clientBuilder.build().newCall(request);
		try {
			// execute() is synchronous and blocks the calling thread until a response arrives or a
			// timeout fires.
			Response httpResponse = call.execute();
			if (httpResponse.isSuccessful()) {
				// Only a successful response is parsed; a JSON body without "phone" makes
				// getString return null, which is then stored.
				JSONObject object = JSON.parseObject(httpResponse.body().string());
				if (object != null) {
					ActionUtil.putString(this, "phone", object.getString("phone"));
				}
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The listener is set on the shared agent here and cleared in onDestroy, so callbacks are
        // tied to this activity's lifetime.
        authManager = AssistantAgent.instance;
        authManager.setAuthListener(authListener);

        FrameLayout container = findViewById(R.id.container);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // After recreation the fragment manager has already restored both fragments, so they are
        // looked up by tag instead of added again.
        if (savedInstanceState != null) {
            loginFragment = (LoginStartFragment) getSupportFragmentManager().findFragmentByTag("login");
            webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web");
        }

        if (loginFragment == null) {
            loginFragment = new LoginStartFragment();
        }

        if (webFragment == null) {
            webFragment = new WebViewFragment();
        }

        // Set on every create, because a recreated fragment instance starts without this field.
        webFragment.retryListener = new LoginClickListener(this);

        if (!loginFragment.isAdded()) {
            ft.add(R.id.container, loginFragment, "login");
        }
        // Hide and show are queued only when the web fragment is newly added; a restored pair
        // keeps its restored visibility.
        if (!webFragment.isAdded()) {
            ft.add(R.id.container, webFragment, "web");

            ft.hide(webFragment);
            ft.show(loginFragment);
        }

        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        authManager.setAuthListener(null);
        authManager.stopWorkerThread();

        webFragment.webView.destroy();
    }

    /**
     * stopWorkerThread() runs on every back press. On the web page, a visible error or the login
     * URL returns to the start page. At the login URL the history is cleared first so goBack
     * cannot step past it. Otherwise the web view goes back, or does nothing without history. On
     * the start page, a second press within 1000 ms opens the home screen. Example: presses at
     * 5000 and 5800 ms exit; presses at 5000 and 6200 ms show the toast twice.
     */
    @Override
    public void onBackPressed() {
        authManager.stopWorkerThread();
        if (webFragment.isVisible()) {
            if (webFragment.errorLayout.getVisibility() == View.VISIBLE) {
                showPage(1);
            } else if (ServerUrl.of("https://auth.assistant.example/user/login").equals(webFragment.webView.getUrl())) {
                webFragment.webView.clearHistory();
                showPage(1);
            } else {
                if (webFragment.webView.canGoBack()) {
                    webFragment.webView.goBack();
                }
            }
        } else {
            long time = System.currentTimeMillis();
            if (time - lastBackTime < 1000) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } else {
                ActionUtil.showToast(this, R.string.press_again_to_exit);
            }
            lastBackTime = time;
        }
    }

    /**
     * Does nothing when the web fragment is null. Otherwise it re-enables clicks, hides the error,
     * and wipes cache and cookies so the login starts without an earlier session. It then loads
     * the login through the agent and shows page 2.
     */
    public void resetLoginPage() {
        if (webFragment != null) {
            webFragment.webView.setClickable(true);
            webFragment.setErrorVisible(false);

            webFragment.webView.clearCache(true);
            webFragment.clearWebCookies();

            authManager.loginWithWebView(webFragment.webView);

            showPage(2);
        }
    }

    public void showPage(int pageIndex) {
        // Skips a repeat request, e.g. showPage(2) while page 2 is shown; an index other than 1 or
        // 2 commits an empty transaction but still sets currentPage.
        if (pageIndex == currentPage) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (pageIndex) {
            case 2:
                ft.setCustomAnimations(R.anim.activity_scale_enter, R.anim.activity_scale_out);
                ft.hide(loginFragment);
                ft.show(webFragment);
                break;
            case 1:
                ft.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_out);
                ft.hide(webFragment);
                ft.show(loginFragment);
                break;
        }
        currentPage = pageIndex;
        ft.commit();
    }

    public static class LoginStartFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_login_start, null, false);

            TextView startBtn = view.findViewById(R.id.login_start_btn);
            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without network the button only shows a toast and the web page is not
                    // opened.
                    if (ActionUtil.isNetworkAvailable(getContext())) {
                        LoginActivity act = (LoginActivity) getActivity();
                        if (act != null) {
                            act.resetLoginPage();
                        }
                    } else {
                        ActionUtil.showToast(getContext(), R.string.network_unavailable);
                    }
                }
            });

            return view;
        }
    }

    public static class WebViewFragment extends Fragment {

        /**
         * Assigned by the activity in onCreate; onCreateView attaches it to the retry button.
         */
        public View.OnClickListener retryListener;

        public WebView webView;
        public LinearLayout errorLayout;
        public TextView retryButton;

        public void setErrorVisible(boolean errorVisible) {
            int visibility = errorVisible ? View.VISIBLE : View.GONE;

            errorLayout.setVisibility(visibility);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_webview, null, false);
            webView = view.findViewById(R.id.webview);
            errorLayout = view.findViewById(R.id.login_error_layout);
            retryButton = view.findViewById(R.id.retry_btn);

            View backBtn = view.findViewById(R.id.back_btn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity activity = (LoginActivity) getActivity();
                    if (activity != null) {
                        // The on-screen back button runs the same logic as the system back key.
                        activity.onBackPressed();
                    }
                }
            });

            retryButton.setOnClickListener(retryListener);

            return view;
        }

        public void clearWebCookies() {
            CookieManager cookieManager = CookieManager.getInstance();

            // From API 21 cookies are removed through CookieManager and flushed; older releases
            // sync through CookieSyncManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        }
    }
}
