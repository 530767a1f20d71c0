/*
 * Reload-button handler that clears loadFailed before loading activity.url again, so the next
 * clean finished load can hide the error view.
 */
package app.device;

import android.view.View;

import com.iflytek.vassistant.ui.WebActivity;

public class WebReloadClickListener implements View.OnClickListener{

    public final WebActivity activity;

    public WebReloadClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadFailed = false;
        activity.webView.loadUrl(activity.url);
    }

}
