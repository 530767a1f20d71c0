/*
 * Click handler that calls the static SelectDevActivity.fetchDevicesOf with the held activity on
 * every click.
 */
package app.device;

import android.view.View;

import com.iflytek.vassistant.ui.SelectDevActivity;

public class SelectDevClickListener implements View.OnClickListener {

    public final SelectDevActivity activity;

    public SelectDevClickListener(SelectDevActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SelectDevActivity.fetchDevicesOf(activity);
    }
}
