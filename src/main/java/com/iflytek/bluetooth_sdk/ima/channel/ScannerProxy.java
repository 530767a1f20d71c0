/*
 * Chooses a BLE or classic scanner from the channel, installs a fixed filter before each start,
 * and relays scanner callbacks through a main-looper handler, so the caller's
 * OnChannelScanListener always runs on the main thread.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

public class ScannerProxy {
	
	public static final String TAG = "ScannerProxy";
	
	/**
	 * Message codes for the handler: 0x12 is 18 for a found device, 0x15 is 21 for an error.
	 */
	public static final int FLAG_DEVICE_FOND = 0x12;
	
	public static final int FLAG_DEVICE_FOND_ERROR = 0x15;
	
	public IScanner scanner;
	
	public OnChannelScanListener mScanListener;
	
	public Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			switch (msg.what) {
			case FLAG_DEVICE_FOND:
				ScanFilterResult result = (ScanFilterResult) msg.obj;
				Logger.d(TAG, "ScanFilterResult：：" + result.toString());
				if (mScanListener != null) {
					mScanListener.onDeviceFound(result);
				}
				break;
			case FLAG_DEVICE_FOND_ERROR:
				ImaError error = (ImaError) msg.obj;
				//msg中取出error对象
				if (mScanListener != null) {
					mScanListener.onError(error);
				}
				break;
			}
		}
	};
	
	public ScannerProxy(Context context, Channel channel, OnChannelScanListener scanListener) {
		mScanListener = scanListener;
		// Any channel other than BLE, including null, selects the classic BtScanner.
		if (Channel.BLE.equals(channel)) {
			scanner  = new BleScanner();
		} else {
			scanner = new BtScanner(context);
		}
	}
	
	public void startScan() {
		// A new filter and the inner relay listener are set before every start, so results never
		// go straight to mScanListener.
		scanner.setScanFilter(new SuperAppScanFilter(), innerChannelScanListener);
		scanner.startScan();
	}
	
	public void stopScan() {
		scanner.stopScan();
	}
	
	/**
	 * May be called on the scanner's own thread; it only wraps the object in a message for the
	 * main-thread handler.
	 */
	public OnChannelScanListener innerChannelScanListener = new OnChannelScanListener() {
		
		@Override
		public void onError(ImaError error) {
			Message msg = mHandler.obtainMessage(FLAG_DEVICE_FOND_ERROR);
			msg.obj = error;
			msg.sendToTarget();
		}
		
		@Override
		public void onDeviceFound(ScanFilterResult device) {
			Message msg = mHandler.obtainMessage(FLAG_DEVICE_FOND);
			msg.obj = device;
			msg.sendToTarget();
		}
	};
}
