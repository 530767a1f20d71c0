/*
 * Opens a settings web page in an embedded WebView through the IFlyHome SDK. The client id, device
 * id and authorization token come from the launching intent and become request headers. The
 * WebView is registered with IFlyHome, the "modes" page opens at once, and the modes button opens
 * pages with the same registration id and headers. The WebView is destroyed together with the
 * activity.
 */
package com.iflytek.vassistant.ui;

import app.device.HomeCallbackAdapter;
import app.device.OpenWebPageClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.vassistant.R;

import java.util.HashMap;
import java.util.Map;

public class ChatSettingsActivity extends ParentActivity {
    public WebView webView;
    public LinearLayout containerLayout;
    public TextView modesButton;

    public void initViews() {
        View backButton = findViewById(R.id.button_back);
        TextView barTitle = findViewById(R.id.tv_title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        barTitle.setText(R.string.settings);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();

        Intent intent = getIntent();
        String clientId = intent.getStringExtra("last_dev_client_id");
        String deviceId = intent.getStringExtra("last_dev_device_id");
        String accessToken = intent.getStringExtra("Authorization");

        // The deviceId header joins the client id and device id with a dot, e.g. "abc" and "123"
        // give "abc.123". A missing extra is formatted as the text "null".
        String deviceIdFull = String.format("%s.%s", clientId, deviceId);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", accessToken);
        headers.put("Content-Type", "application/json");
        headers.put("deviceId", deviceIdFull);

        webView = findViewById(R.id.webview);
        containerLayout = findViewById(R.id.container_layout);
        modesButton = findViewById(R.id.button_modes);

        // register returns the id that every later openWebPage call needs, so it must run before
        // openWebPage and before the click listener is built.
        String registrationId = IFlyHome.INSTANCE.register(webView,
                new HomeCallbackAdapter(this));
        IFlyHome.INSTANCE.openWebPage(registrationId, "modes", headers);

        modesButton.setOnClickListener(new OpenWebPageClickListener(
                this,
                registrationId,
                headers));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that stopped before the WebView was looked up.
        if (webView != null) {
            webView.destroy();
        }
    }
}
