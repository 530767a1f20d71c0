/*
 * WebChromeClient for WebActivity that logs each received title and flags the load as failed when
 * the title looks like an error page.
 */
package app.device;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iflytek.vassistant.ui.WebActivity;

public class WebPageTitleClient extends WebChromeClient {

    public final WebActivity activity;

    public WebPageTitleClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Log.d("WebActivity", "onReceivedTitle " + title);
        // Titles of error pages reveal a failed load
        if (title.contains("404") || title.contains("500") || title.contains("502")
                || title.contains("Error") || title.contains("找不到网页")
                || title.contains("网页无法打开")) {
            // A title such as "404 Not Found" sets loadFailed, which keeps
            // WebPageErrorClient.onPageFinished from hiding the view. A normal title changes
            // nothing, and an earlier failure is not cleared here.
            activity.loadFailed = true;
            activity.errorView.setVisibility(View.VISIBLE);
        }
    }

}
