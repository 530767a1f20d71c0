package com.iflytek.vassistant.ui;

import app.device.WebPageErrorClient;
import app.device.WebPageTitleClient;
import app.device.WebReloadClickListener;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iflytek.vassistant.R;

/**
 * Shows the page of the "url" extra under the "title" extra. A failed load shows an error view
 * whose reload button loads the url again.
 */
public class WebActivity extends ParentActivity {

    public WebView webView;
    public View errorView;
    public boolean loadFailed;
    public String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        TextView title = findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra("title"));

        webView = findViewById(R.id.web_view);
        errorView = findViewById(R.id.web_error_layout);
        webView.setWebViewClient(new WebPageErrorClient(this));
        webView.setWebChromeClient(new WebPageTitleClient(this));
        findViewById(R.id.web_reload).setOnClickListener(new WebReloadClickListener(this));

        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }
}
