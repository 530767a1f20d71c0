/*
 * Passes every WebChromeClient callback on to an optional delegate client, falling back to the
 * platform's default WebChromeClient behaviour when delegate is null. The one exception is
 * onJsPrompt, which first offers the prompt to promptHandler and forwards it only when the handler
 * does not consume it. Both fields are public and read on each call, so replacing delegate or
 * promptHandler takes effect from the next callback.
 */
package app.webview.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class ChromeClientWrapper extends WebChromeClient {

    /**
     * Null means default behaviour for every callback.
     */
    public WebChromeClient delegate;

    public ChromeClientWrapper(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    /**
     * Leaves delegate null, as when WebViewBridgeManager installs a fresh wrapper, so the prompt
     * hook is the only behaviour added.
     */
    public ChromeClientWrapper() {
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (delegate != null) {
            return delegate.getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (delegate != null) {
            return delegate.getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (delegate != null) {
            delegate.getVisitedHistory(callback);
            return;
        }
        super.getVisitedHistory(callback);
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (delegate != null) {
            delegate.onCloseWindow(window);
            return;
        }
        super.onCloseWindow(window);
    }

    /**
     * The deprecated three-argument form is forwarded too, so a delegate that overrides only this
     * older form still gets the call whenever the platform makes it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (delegate != null) {
            delegate.onConsoleMessage(message, lineNumber, sourceID);
            return;
        }
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The boolean is passed back unchanged, so the delegate alone decides whether the message
        // counts as handled.
        if (delegate != null) {
            return delegate.onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        // A true result commits whichever client returned it to deliver resultMsg with the new
        // WebView; the wrapper adds nothing either way.
        if (delegate != null) {
            return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                        long estimatedDatabaseSize, long totalQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        if (delegate != null) {
            delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota,
                    quotaUpdater);
            return;
        }
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota,
                quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (delegate != null) {
            delegate.onGeolocationPermissionsHidePrompt();
            return;
        }
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        if (delegate != null) {
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
            return;
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        if (delegate != null) {
            delegate.onHideCustomView();
            return;
        }
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // For the alert, before-unload and confirm dialogs, returning true means the responding
        // client must itself complete result with confirm or cancel.
        if (delegate != null) {
            return delegate.onJsAlert(view, url, message, result);
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        if (delegate != null) {
            return delegate.onJsBeforeUnload(view, url, message, result);
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (delegate != null) {
            return delegate.onJsConfirm(view, url, message, result);
        }
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * Set by WebViewBridgeManager. Null turns the bridge hook off and sends every prompt straight
     * to delegate or the default.
     */
    public JsPromptHandler promptHandler;

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        // The handler answers only prompts whose message carries the bridge prefix, and after
        // confirming result itself it returns true. The prompt then stops here and delegate never
        // sees it.
        if (promptHandler != null && promptHandler.handlePrompt(message, defaultValue, result)) {
            return true;
        }
        if (delegate != null) {
            return delegate.onJsPrompt(view, url, message, defaultValue, result);
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        if (delegate != null) {
            return delegate.onJsTimeout();
        }
        return super.onJsTimeout();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Without a delegate the base class handles the request, and its default is to deny it.
        if (delegate != null) {
            delegate.onPermissionRequest(request);
            return;
        }
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (delegate != null) {
            delegate.onPermissionRequestCanceled(request);
            return;
        }
        super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
            return;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        if (delegate != null) {
            delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            return;
        }
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (delegate != null) {
            delegate.onReceivedIcon(view, icon);
            return;
        }
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
            return;
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if (delegate != null) {
            delegate.onReceivedTouchIconUrl(view, url, precomposed);
            return;
        }
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (delegate != null) {
            delegate.onRequestFocus(view);
            return;
        }
        super.onRequestFocus(view);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onShowCustomView(View view, int requestedOrientation,
                                 CustomViewCallback callback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, requestedOrientation, callback);
            return;
        }
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    /**
     * onHideCustomView is forwarded to the same delegate, so a delegate that shows the view here
     * is also the one told to hide it.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, callback);
            return;
        }
        super.onShowCustomView(view, callback);
    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true means the responding client will later call filePathCallback; the base
        // version returns false.
        if (delegate != null) {
            return delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
