/*
 * IFlyHome web callback for ChatSettingsActivity. Closing the page finishes the activity with a
 * right-swipe animation. Each title update decides whether the activity's error container is
 * shown.
 */
package app.device;

import android.view.View;

import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.home.sdk.callback.IFlyHomeCallback;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.ui.ChatSettingsActivity;

public class HomeCallbackAdapter extends IFlyHomeCallback {

    public final ChatSettingsActivity activity;

    public HomeCallbackAdapter(ChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void closePage() {
        activity.finish();
        // The WebView is unregistered from the SDK singleton once the activity is finishing.
        // overridePendingTransition has to come right after finish() for the swipe-out animation
        // to apply.
        IFlyHome.INSTANCE.unregister(activity.webView);
        activity.overridePendingTransition(
                R.anim.activity_swipe_right_in,
                R.anim.activity_swipe_right_out
        );
    }

    @Override
    public void updateTitle(String title) {
        super.updateTitle(title);
        // The title is checked for the listed markers by case-sensitive substring match. For
        // example, "502 Bad Gateway" shows the container and blanks the page, while "error page"
        // in lowercase does not match. Any title that does not match hides the container again.
        if (title.contains("404") || title.contains("500") || title.contains("502")
                || title.contains("Error") || title.contains("找不到网页")
                || title.contains("网页无法打开")) {
            activity.containerLayout.setVisibility(View.VISIBLE);
            activity.webView.loadUrl("about:blank");
        } else {
            activity.containerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests to open a new page are ignored here, so no page opens.
     */
    @Override
    public void openNewPage(String url, String toolBar) {
    }

}
