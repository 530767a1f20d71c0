package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Build;

/**
 * Opens a GATT link. From API 23 on the link is asked for over the LE transport, so a dual-mode
 * headset is not reached over its classic address.
 */
public class BleConnectionCompat {

    public Context mContext;

    public BleConnectionCompat(Context context) {
        this.mContext = context;
    }

    public BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect, BluetoothGattCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return device.connectGatt(mContext, autoConnect, callback, BluetoothDevice.TRANSPORT_LE);
        }
        return device.connectGatt(mContext, autoConnect, callback);
    }
}
