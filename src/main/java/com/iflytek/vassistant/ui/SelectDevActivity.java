/*
 * Shows a list of devices the user can pick, but only after a privacy agreement stored per phone
 * value. onCreate either shows the privacy dialog or calls initViews at once, and the dialog's
 * agree button calls initViews later. initViews builds the list, then calls fetchDevices, which
 * requests devices over HTTPS with the intent's Authorization value, caches the raw JSON on
 * success and reparses that cache on failure. parseDevices and addDefaultDevices may run off the
 * main thread, so every adapter change is posted with runOnUiThread. The isFirstUse flag decides
 * the title bar, the next button and how the back key behaves.
 */
package com.iflytek.vassistant.ui;

import app.device.SelectDevCallback;
import app.device.SelectDevClickListener;
import app.device.SelectDevNextClickListener;
import app.dialog.adapter.DeviceListAdapter;
import app.net.http.AuthTokenHolder;
import app.net.http.ResponseCallback2;


import app.base.common.util.ActionUtil;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.VaApplication;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import stubs.ServerUrl;

public class SelectDevActivity extends ParentActivity {
    public View confirmView;
    public DeviceListAdapter adapter;
    public LinearLayout emptyLayout;
    public RecyclerView recyclerView;
    public TextView refreshText;
    /**
     * Set only after initViews registers finishReceiver, so onDestroy skips unregistering when a
     * pending privacy agreement kept initViews from running.
     */
    public boolean receiverRegistered;
    /**
     * Read from preferences in onCreate; true hides the title bar and back button, keeps the next
     * button and makes back need a double press.
     */
    public boolean isFirstUse;
    /**
     * Starts at -1, so the difference on the first back press is far above one second and that
     * press always shows the toast.
     */
    public long lastBackTime;
    public BroadcastReceiver finishReceiver;

    public SelectDevActivity() {
        super();
        this.isFirstUse = true;
        this.receiverRegistered = false;
        this.lastBackTime = -1L;
        // Closes this screen when the FINISH action is broadcast; initViews registers it.
        this.finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                SelectDevActivity.this.finish();
            }
        };
    }

    /**
     * Replaces the list with four fixed entries, ids 1 to 4. It is used when there is no token or
     * the server sends an empty devices array. Posting to the UI thread lets network callbacks
     * call it directly.
     */
    public final void addDefaultDevices() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A refresh replaces the rows instead of appending to them.
                if (SelectDevActivity.this.adapter.items != null) SelectDevActivity.this.adapter.items.clear();
                SelectDevActivity.this.adapter.addItem(new DeviceListAdapter.DeviceItem(1, R.drawable.ic_speaker, "\u5c0f\u98deAI\u97f3\u7bb1-\u84dd\u7259\u7248"));
                SelectDevActivity.this.adapter.addItem(new DeviceListAdapter.DeviceItem(2, R.drawable.ic_speaker, "\u5c0f\u98de\u84dd\u7259\u97f3\u7bb1"));
                SelectDevActivity.this.adapter.addItem(new DeviceListAdapter.DeviceItem(3, R.drawable.ic_speaker, "\u84dd\u5c0f\u98de\u97f3\u7bb1"));
                SelectDevActivity.this.adapter.addItem(new DeviceListAdapter.DeviceItem(4, R.drawable.ic_bt_device, "\u5176\u4ed6\u84dd\u7259\u8bbe\u5907"));
                SelectDevActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Depends on isFirstUse, so onCreate calls it only after reading that preference. First use
     * hides the whole title bar; later visits show it with a working back button and the
     * add-device title.
     */
    public void setupTopBar() {
        final RelativeLayout relativeLayout = this.findViewById(R.id.rl_title_bar);
        final View backBtn = this.findViewById(R.id.iv_back);
        if (this.isFirstUse) {
            backBtn.setVisibility(View.INVISIBLE);
            relativeLayout.setVisibility(View.GONE);
        }
        else {
            relativeLayout.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    SelectDevActivity.this.onBackPressed();
                }
            });
        }
        // The right-hand icon is hidden in both modes.
        this.findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        if (!this.isFirstUse) {
            ((TextView)this.findViewById(R.id.tv_title)).setText(R.string.select_dev_title_add);
        }
    }

    /**
     * Needs adapter and emptyLayout to exist already, because both callbacks and the methods they
     * call touch them.
     */
    public final void fetchDevices() {
        final String stringExtra = this.getIntent().getStringExtra("Authorization");
        // Without a token no request is made and the fixed defaults are shown instead.
        if (!TextUtils.isEmpty((CharSequence)stringExtra)) {
            final AuthTokenHolder authTokenHolder = new AuthTokenHolder(stringExtra);
            authTokenHolder.listener = new AuthTokenHolder.ResultListener() {
                public void onSuccess(final Response response) {
                    try {
                        final String n = response.body().string();
                        // The raw string is cached before parsing, so onFailure can rebuild the list
                        // from the last good response.
                        ActionUtil.putString(SelectDevActivity.this, "last_supported_devs", n);
                        // parseDevices returns true for any non-empty string, so the empty view is
                        // hidden even when the array was empty and the defaults were shown.
                        if (SelectDevActivity.parseDevicesOf(SelectDevActivity.this, n)) {
                            SelectDevActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SelectDevActivity.this.emptyLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        // A failed body read takes the same cache fallback, reported with code -1.
                        this.onFailure(-1, ex.toString());
                    }
                }
                
                public void onFailure(final int i, final String s) {
                    Log.e("SelectDevActivity", "error=" + i + ", des=" + s);
                    // Fall back to the device list cached from the last successful request
                    if (!SelectDevActivity.parseDevicesOf(SelectDevActivity.this, ActionUtil.getString(SelectDevActivity.this, "last_supported_devs", ""))) {
                        SelectDevActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SelectDevActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            };
            final HttpUrl url = HttpUrl.get(ServerUrl.of("https://staging-home.example/voice_assistant/bluetooth/devices"));
            final Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // The header value comes from the holder built from the intent extra; the same holder
            // carries the listener into the enqueued callback.
            requestBuilder.addHeader("Authorization", authTokenHolder.authHeader);
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.get();
            final Request request = requestBuilder.build();
            try {
                final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                // Connect, read and write each time out after 3 seconds, so an unreachable server
                // fails fast and the cached list takes over.
                clientBuilder.connectTimeout(3L, TimeUnit.SECONDS);
                clientBuilder.readTimeout(3L, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(3L, TimeUnit.SECONDS);
                clientBuilder.pingInterval(1L, TimeUnit.SECONDS);
                // The TLS 1.2 context and OkHttp get the same platform trust manager; OkHttp needs
                // it passed alongside the socket factory.
                final X509TrustManager trustManager = defaultTrustManager();
                final SSLContext instance = SSLContext.getInstance("TLSv1.2");
                instance.init(null, new TrustManager[] { trustManager }, new SecureRandom());
                clientBuilder.sslSocketFactory(instance.getSocketFactory(), trustManager);
                final Call call = clientBuilder.build().newCall(request);
                final ResponseCallback2 requestCallback = new ResponseCallback2(authTokenHolder);
                call.enqueue(requestCallback);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // Any setup error, including a missing X509 trust manager, goes to the listener so
                // the cache fallback still runs.
                if (authTokenHolder.listener != null) {
                    authTokenHolder.listener.onFailure(-1, ex.toString());
                }
            }
        }
        else {
            this.addDefaultDevices();
        }
    }

    /**
     * Initialising the factory with a null KeyStore loads the system certificate store; the first
     * X509TrustManager found is returned, otherwise a KeyStoreException is thrown.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (final TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }
    
    /**
     * Example on first use: a press at 5000 ms shows the toast; a second at 5600 ms gives 600 <
     * 1000 and starts the home screen.
     */
    public void onBackPressed() {
        if (this.isFirstUse) {
            // A second press within one second goes to the home screen
            final long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastBackTime < 1000L) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            }
            else {
                ActionUtil.showToast(this, R.string.press_again_to_exit);
            }
            // Updated on every press, so each press opens a new one-second window.
            this.lastBackTime = currentTimeMillis;
        }
        else {
            // After first use back works normally, closing this screen.
            super.onBackPressed();
        }
    }
    
    public void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_select_dev);
        this.isFirstUse = ActionUtil.getBoolean(this, "is_first_use", true);
        this.setupTopBar();
        // The agreement key ends with the phone value saved in the app preferences, so each phone
        // value needs its own agreement.
        if (!ActionUtil.getBoolean(this, "com.iflytek.vassistant.pref.privacy", "is_priacy_agreed" + this.getSharedPreferences("com.iflytek.vassistant.pref", 0).getString("phone", ""), false)) {
            final Dialog dialog = new PrivacyDialog(this);
            dialog.show();
            // Neither an outside touch nor back closes the dialog; only its two buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Content stays hidden until agreeing calls initViews, which makes it visible again.
            this.getContentView().setVisibility(View.INVISIBLE);
        }
        else {
            this.initViews();
        }
    }
    
    public void onDestroy() {
        super.onDestroy();
        if (this.receiverRegistered) {
            this.unregisterReceiver((BroadcastReceiver)this.finishReceiver);
        }
    }
    
    /**
     * Returns false only for null or empty input. Otherwise it reads each devices element into
     * JwtParts from client_name, client_image and client_id, then shows them, or shows the
     * defaults when the array is empty.
     */
    public final boolean parseDevices(final String s) {
        boolean result;
        if (TextUtils.isEmpty((CharSequence)s)) {
            result = false;
        }
        else {
            result = true;
            final com.alibaba.fastjson.JSONArray devices = com.alibaba.fastjson.JSON.parseObject(s).getJSONArray("devices");
            final ArrayList<AuthTokenHolder.JwtParts> parts = new ArrayList<AuthTokenHolder.JwtParts>();
            for (int i = 0; i < devices.size(); ++i) {
                final com.alibaba.fastjson.JSONObject deviceJson = devices.getJSONObject(i);
                AuthTokenHolder.JwtParts item;
                if (deviceJson == null) {
                    item = null;
                }
                else {
                    item = new AuthTokenHolder.JwtParts(deviceJson.getString("client_name"), deviceJson.getString("client_image"), deviceJson.getString("client_id"));
                }
                parts.add(item);
            }
            if (parts.isEmpty()) {
                this.addDefaultDevices();
            }
            else {
                // Callers may be on a background thread, so the list is replaced on the UI thread
                // rather than appended to.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SelectDevActivity.this.adapter.items != null) SelectDevActivity.this.adapter.items.clear();
                        final Iterator<AuthTokenHolder.JwtParts> iterator = parts.iterator();
                        while (iterator.hasNext()) {
                            SelectDevActivity.this.adapter.addItem(new DeviceListAdapter.DeviceItem(iterator.next()));
                        }
                        SelectDevActivity.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        }
        return result;
    }
    
    /**
     * Inner class so its handlers can reach the activity to close the app or to continue into
     * initViews.
     */
    public class PrivacyDialog extends Dialog implements View.OnClickListener
    {
        public PrivacyDialog(final Context context) {
            super(context, R.style.common_dialog);
        }
        
        public void onClick(final View view) {
            // Same prefix as the check in onCreate, followed by a phone value read through
            // ActionUtil.
            final String s = "is_priacy_agreed" + ActionUtil.getString(this.getContext(), "phone", "");
            switch (view.getId()) {
                case R.id.tv_disagree: {
                    ActionUtil.putBoolean(this.getContext(), "com.iflytek.vassistant.pref.privacy", s, false);
                    // Declining stores false and closes every activity through the application.
                    VaApplication.getApp(SelectDevActivity.this).finishAllActivities();
                    break;
                }
                case R.id.tv_agree: {
                    ActionUtil.putBoolean(this.getContext(), "com.iflytek.vassistant.pref.privacy", s, true);
                    this.dismiss();
                    // Agreeing stores true, closes the dialog and builds the screen that onCreate
                    // left hidden.
                    SelectDevActivity.initViewsOf(SelectDevActivity.this);
                    break;
                }
            }
        }
        
        public void onCreate(final Bundle bundle) {
            super.onCreate(bundle);
            this.setContentView(R.layout.dialog_privacy);
            final TextView textView = this.findViewById(R.id.tv_privacy_content);
            this.findViewById(R.id.tv_agree).setOnClickListener(this);
            this.findViewById(R.id.tv_disagree).setOnClickListener(this);
            // The text is built from HTML; characters 19 to 25 of the result become a link opening
            // the policy page in WebActivity with a swipe-in animation.
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(Html.fromHtml(SelectDevActivity.this.getString(R.string.privacy_content)));
            spannableStringBuilder.setSpan(new ClickableSpan() {
                public void onClick(@NonNull final View view) {
                    final Intent intent = new Intent();
                    intent.setClass(SelectDevActivity.this, WebActivity.class);
                    intent.putExtra("url", "https://docs.example/assistant_privacypolicy.html");
                    intent.putExtra("title", SelectDevActivity.this.getString(R.string.privacy_title));
                    SelectDevActivity.this.startActivity(intent);
                    SelectDevActivity.this.overridePendingTransition(com.iflytek.vassistant.R.anim.activity_swipe_left_in, com.iflytek.vassistant.R.anim.activity_swipe_left_out);
                }
                
                public void updateDrawState(@NonNull final TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    // Draws the link in a fixed colour without an underline.
                    textPaint.setColor(Color.parseColor("#5280FF"));
                    textPaint.setUnderlineText(false);
                }
            }, 19, 25, 33);
            // Without LinkMovementMethod the span would be drawn but taps on it would be ignored.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText((CharSequence)spannableStringBuilder);
        }
    }

    /**
     * Static forwarders let code holding only an activity reference, such as the inner dialog,
     * call the instance methods.
     */
    public static boolean parseDevicesOf(final SelectDevActivity selectDevActivity, final String s) {
        return selectDevActivity.parseDevices(s);
    }

    public static void initViewsOf(final SelectDevActivity selectDevActivity) {
        selectDevActivity.initViews();
    }

    public static void fetchDevicesOf(final SelectDevActivity selectDevActivity) {
        selectDevActivity.fetchDevices();
    }

    /**
     * Order matters: emptyLayout and the adapter are set before fetchDevices runs, since its
     * callbacks use both.
     */
    public final void initViews() {
        getContentView().setVisibility(View.VISIBLE);

        this.emptyLayout = this.findViewById(R.id.layout_empty);
        this.refreshText = this.findViewById(R.id.tv_refresh);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        (this.recyclerView = this.findViewById(R.id.rv_supported_devices)).setLayoutManager (layoutManager);
        // 2 is View.OVER_SCROLL_NEVER, which turns off the overscroll effect.
        this.recyclerView.setOverScrollMode(2);
        this.adapter = new DeviceListAdapter ();
        this.adapter.listener = new SelectDevCallback(this);
        this.recyclerView.setAdapter (this.adapter);
        this.adapter.notifyDataSetChanged();
        this.confirmView = this.findViewById(R.id.btn_next);

        // On first use the next button gets its listener; otherwise the button and its hint are
        // hidden.
        if (this.isFirstUse) {
            this.confirmView.setOnClickListener(new SelectDevNextClickListener(this));
        }
        else {
            ((TextView) SelectDevActivity.this.findViewById(R.id.tv_next_hint)).setVisibility(View.GONE);
            confirmView.setVisibility(View.GONE);
        }
        this.refreshText.setOnClickListener(new SelectDevClickListener(this));
        fetchDevices();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.vassistant.action.FINISH");
        // Registered last and flagged so onDestroy knows to unregister it.
        this.registerReceiver(this.finishReceiver, intentFilter);
        this.receiverRegistered = true;
    }


}
