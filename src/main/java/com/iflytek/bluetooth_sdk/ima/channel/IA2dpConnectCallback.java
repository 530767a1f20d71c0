/*
 * Result of an asynchronous A2DP state query: connected, not connected (with proxy and device), or
 * service lost.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

/**
 * 判断a2dp连接结果
 */
public interface IA2dpConnectCallback {
    void onA2dpConnected();

    void onA2dpNotConnected(BluetoothA2dp bluetoothA2dp, BluetoothDevice btDevice);

    void onA2dpDisconnect();
}
