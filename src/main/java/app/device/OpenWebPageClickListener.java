/*
 * Click handler that opens a fixed URL through the IFlyHome SDK, passing "modes" as the second
 * argument together with the parameter map given at construction.
 */
package app.device;

import android.view.View;

import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.vassistant.ui.ChatSettingsActivity;

import java.util.Map;

public class OpenWebPageClickListener implements View.OnClickListener {

    public final String url;
    public final Map params;

    /**
     * The activity argument is not kept; only url and params are stored, and they are reused
     * unchanged on every click.
     */
    public OpenWebPageClickListener(ChatSettingsActivity activity, String url, Map params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public void onClick(View view) {
        IFlyHome.INSTANCE.openWebPage(url, "modes", params);
    }
}
