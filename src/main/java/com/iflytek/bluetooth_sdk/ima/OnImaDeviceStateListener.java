/*
 * Called when the device enters a DeviceState, such as OTA.
 */
package com.iflytek.bluetooth_sdk.ima;

public interface OnImaDeviceStateListener{

	public void onStateChanged(DeviceState currentState);

}
