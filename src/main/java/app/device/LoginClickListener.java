/*
 * Login-button handler that clears the login WebView's cache, disk files included, and then starts
 * the web login flow in that same WebView.
 */
package app.device;

import android.view.View;

import com.iflytek.vassistant.ui.LoginActivity;

public class LoginClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.webFragment.webView.clearCache(true);
        activity.authManager.loginWithWebView(activity.webFragment.webView);
    }

}
