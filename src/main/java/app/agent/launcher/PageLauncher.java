/*
 * Handles launcher page commands. startActivity answers only "next" and "previous" by asking the
 * page controller for the adjacent page and reporting the result through the callback. back does
 * nothing.
 */
package app.agent.launcher;

import android.text.TextUtils;

import com.iflytek.cyber.evs.sdk.agent.Launcher;
import com.iflytek.vassistant.ui.InteractActivity;

/**
 * 页面跳转Agent命令处理器
 */
public class PageLauncher extends Launcher {

    /**
     * When set, this must be an InteractActivity.PageControllerImpl, because startActivity casts
     * it. While it is null, both page actions report NOT_FOUND_PAGE with null data.
     */
    public PageController pageController;

    public static class PageResult {
        public boolean found;
        public String data;
    }

    public static interface PageController {

    }

    @Override
    public void back(ExecuteCallback callback) {

    }

    @Override
    public boolean startActivity(String s, ExecuteCallback callback) {
        try {
            PageResult result = null;
            // Any other action returns false and stays unhandled. The two page actions return true
            // even when no page is found.
            if (TextUtils.equals(s, "next") || TextUtils.equals(s, "previous")) {
                if (TextUtils.equals(s, "next") && pageController != null) {
                    result = ((InteractActivity.PageControllerImpl) pageController).nextPage();
                } else if (TextUtils.equals(s, "previous") && pageController != null) {
                    result = ((InteractActivity.PageControllerImpl) pageController).previousPage();
                }

                if (result != null && result.found) {
                    callback.onSuccess(result.data);
                } else {
                    callback.onFailed("NOT_FOUND_PAGE", result != null ? result.data : null);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed cast or any thrown exception becomes INTERNAL_ERROR, and the command still
            // counts as handled.
            callback.onFailed("INTERNAL_ERROR", null);
        }
        return true;
    }
}
