/*
 * DeviceListAdapter listener that only stores the SelectDevActivity it was built with; it declares
 * no methods.
 */
package app.device;

import app.dialog.adapter.DeviceListAdapter;

import com.iflytek.vassistant.ui.SelectDevActivity;

public class SelectDevCallback implements DeviceListAdapter.DeviceListListener {

    public final SelectDevActivity activity;

    public SelectDevCallback(SelectDevActivity activity) {
        this.activity = activity;
    }

}
