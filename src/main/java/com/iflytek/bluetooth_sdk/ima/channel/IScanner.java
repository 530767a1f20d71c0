/*
 * Scanner contract: set a filter and result listener, then start or stop scanning.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

public interface IScanner {

	void setScanFilter(IScanFilter scanfilter, OnChannelScanListener listener);

	void startScan();

	void stopScan();
}
