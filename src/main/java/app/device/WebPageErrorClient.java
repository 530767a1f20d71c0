/*
 * WebViewClient for WebActivity that shares the loadFailed flag and errorView with
 * WebPageTitleClient and WebReloadClickListener. Network and HTTP errors set loadFailed and show
 * the error view. A finished page hides the view only if no error was flagged and progress has
 * reached 100. While loadFailed stays true, the error view stays up across later finished loads;
 * WebReloadClickListener clears the flag before reloading.
 */
package app.device;

import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.vassistant.ui.WebActivity;

public class WebPageErrorClient extends WebViewClient {

    public final WebActivity activity;

    public WebPageErrorClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A page that finishes after an error, such as one answered with a 404, keeps the error
        // view because loadFailed is still true.
        if (!activity.loadFailed && view.getProgress() == 100)
            activity.errorView.setVisibility(View.GONE);
        Log.d("WebActivity", "onPageFinished " + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Both error callbacks also fire for subresources, not only the main page, so one failing
        // image marks the whole load as failed.
        activity.loadFailed = true;
        activity.errorView.setVisibility(View.VISIBLE);
        Log.e("WebActivity", "onReceivedError " + error.toString());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        activity.loadFailed = true;
        activity.errorView.setVisibility(View.VISIBLE);
        Log.e("WebActivity", "onReceivedHttpError " + errorResponse.toString());
    }

}
