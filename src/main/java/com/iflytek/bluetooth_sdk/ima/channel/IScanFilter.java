/*
 * Turns a scan hit into a ScanFilterResult: one hook takes a BLE ScanResult and needs API 21, the
 * other two take a BluetoothDevice.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import androidx.annotation.RequiresApi;

public interface IScanFilter {

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ScanFilterResult onLollpopBleFilter(ScanResult result);

	public ScanFilterResult onBTFilter(BluetoothDevice device);

	public ScanFilterResult onKitkatFilter(BluetoothDevice device);
}
