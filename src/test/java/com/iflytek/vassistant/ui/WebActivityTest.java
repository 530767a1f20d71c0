package com.iflytek.vassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import com.iflytek.vassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void failedLoadShowsErrorViewAndReloadLoadsAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1:1/policy").putExtra("title", "Policy");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("Policy", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1:1/policy", web.getLastLoadedUrl());

        web.getWebViewClient().onReceivedHttpError(activity.webView, null,
                new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());

        activity.webView.loadUrl("about:blank"); // another page, so the reload shows as a new load
        activity.findViewById(R.id.web_reload).performClick();
        assertFalse(activity.loadFailed);
        assertEquals("http://127.0.0.1:1/policy", web.getLastLoadedUrl());
    }
}
