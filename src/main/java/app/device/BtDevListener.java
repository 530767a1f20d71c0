/*
 * Connection listener for DeviceAdapter that only keeps the ConnectBtDevActivity it was built
 * with; it declares no methods of its own.
 */
package app.device;

import app.dialog.adapter.DeviceAdapter;

import com.iflytek.vassistant.ui.ConnectBtDevActivity;

public class BtDevListener implements DeviceAdapter.ConnectionListener {

    public final ConnectBtDevActivity activity;

    public BtDevListener(ConnectBtDevActivity activity) {
        this.activity = activity;
    }


}
