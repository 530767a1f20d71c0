/*
 * Device states reported to OnImaDeviceStateListener; OTA is the only value.
 */
package com.iflytek.bluetooth_sdk.ima;

public enum DeviceState {
	OTA,
}
