/*
 * Single-method listener receiving an audio byte array and a length.
 */
package com.iflytek.bluetooth_sdk.ima.data;

public interface OnAudioDataListener {

	void onAudioData(byte[] data, int length);

}
