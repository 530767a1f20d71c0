/*
 * Click handler that empties the activity's device list, tells the adapter to redraw, and then
 * starts a new scan through the activity's scanner.
 */
package app.device;

import android.view.View;

import com.iflytek.vassistant.ui.ConnectBtDevActivity;

public class ClearDevListClickListener implements View.OnClickListener {

    public final ConnectBtDevActivity activity;

    public ClearDevListClickListener(ConnectBtDevActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null list is skipped, but the adapter is still notified and the scan still starts.
        if (activity.deviceAdapter.devices != null)
            activity.deviceAdapter.devices.clear();
        activity.deviceAdapter.notifyDataSetChanged();
        activity.scanner.startScan(5000L, false);
    }

}
