/*
 * Callbacks for scan hits that passed a filter and for scan errors.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

public interface OnChannelScanListener {

	void onDeviceFound(ScanFilterResult device);

	void onError(ImaError error);
}
