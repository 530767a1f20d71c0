/*
 * Handles a tap on one device row by starting a connection to that device. It reaches the
 * Bluetooth service and the live item list through the adapter's listener, which must be a
 * BtDevListener, and it uses the position captured when the row was bound.
 */
package app.dialog.adapter;

import app.device.BtDevListener;

import android.view.View;

import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.vassistant.model.device.CONNECT_STATUS;

import java.util.List;

public class DeviceItemClickListener implements View.OnClickListener {
    public final DeviceAdapter adapter;
    public final int position;

    public DeviceItemClickListener(DeviceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DeviceAdapter.ConnectionListener connectionListener = this.adapter.listener;
        if (connectionListener != null) {
            int position = this.position;
            BtDevListener btDevListener = (BtDevListener) connectionListener;
            List<DeviceAdapter.DeviceItem> devices = btDevListener.activity.deviceAdapter.devices;
            DeviceAdapter.DeviceItem deviceItem = devices == null ? null : devices.get(position);
            CONNECT_STATUS oldStatus = deviceItem.status;
            // Tapping a row that is already connected or connecting does nothing.
            if (oldStatus == CONNECT_STATUS.CONNECTED || oldStatus == CONNECT_STATUS.CONNECTING) {
                return;
            }
            ScanFilterResult.BtDevice oldBtDevice = btDevListener.activity.btService.getConnectedDevice();
            ScanFilterResult.BtDevice newBtDevice = deviceItem.device;
            // Drops the current connection first when a different device is tapped, then always
            // asks the service to connect to the tapped one.
            if (!newBtDevice.equals(oldBtDevice)) {
                btDevListener.activity.btService.disconnectDevice(false, true);
            }
            btDevListener.activity.btService.connectDevice(newBtDevice);
            // Mark the clicked item as connecting and every other item as disconnected
            DeviceAdapter deviceAdapter = btDevListener.activity.deviceAdapter;
            for (int i = 0; i < deviceAdapter.getItemCount(); i++) {
                DeviceAdapter.DeviceItem item = deviceAdapter.devices.get(i);
                if (i == position) {
                    item.status = CONNECT_STATUS.CONNECTING;
                } else {
                    item.status = CONNECT_STATUS.DISCONNECTED;
                }
            }
            // Statuses were changed in place, so a full notify is needed for every row to redraw.
            btDevListener.activity.deviceAdapter.notifyDataSetChanged();
        }
    }
}
