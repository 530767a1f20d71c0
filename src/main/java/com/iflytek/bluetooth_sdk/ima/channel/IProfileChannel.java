/*
 * Contract for one profile-level link to a Bluetooth device: connect, disconnect, reconnect, query
 * the link, send raw command bytes, and hand received bytes and state changes to an observer and
 * listener.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothDevice;

public interface IProfileChannel {

	public void connect(BluetoothDevice device);

	public void disconnect();

	public boolean isConnected();

	public void reconnect();

	public void registerChannelListener(OnChannelListener l);

	/**
	 * 发送指令对应的字节流
	 *
	 * @param action
	 *            指令字节流
	 */
	public boolean sendDirectiveAction(byte[] action);

	public void setDataObserver(IChannelDataObserver obsever);
}
