package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks from RfcommProfileChannel arrive on the main thread, except onDeviceState from
 * disconnect, which runs on the caller's thread.
 */
public interface OnChannelListener {

	/**
	 * 连接状态变化时触发，主要包括连接，断开
	 * @param state
	 */
	void onDeviceState(BluetoothDevice device, ChannelState state);

	/**
	 * 连接发生错误时触发
	 * @param error 错误描述
	 */
	void onError(ImaError error);
}
