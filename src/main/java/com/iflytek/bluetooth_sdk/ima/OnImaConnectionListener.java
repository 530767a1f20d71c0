/*
 * Told of each connection state change through the shared context, and of each failure.
 */
package com.iflytek.bluetooth_sdk.ima;

import com.iflytek.bluetooth_sdk.ima.channel.ImaError;

/**
 * 连接状态改变监听器
 *
 */
public interface OnImaConnectionListener {

    public void onDeviceState(DeviceConnectContext detail);

    public void onError(ImaError e);
}
