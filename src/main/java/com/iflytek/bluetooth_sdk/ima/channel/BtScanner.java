/*
 * Finds classic Bluetooth devices for RFCOMM use. startScan first reports the already-bonded
 * devices, then registers a receiver for ACTION_FOUND broadcasts and starts adapter discovery.
 * Both sources go through reportDevice, which applies the IScanFilter or builds a plain RFCOMM
 * result, and they share mCacheSet so each address is reported once per scan. stopScan clears the
 * cache, unregisters the receiver and cancels discovery. Without a Context no receiver is
 * registered, so only bonded devices are reported.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * desc   : RFComm蓝牙扫描代码
 */
public class BtScanner implements IScanner {
    public static final String TAG = "BtScanner";
    public BroadcastReceiver mReceiver = null;
    public Context mContext;
    public IScanFilter mScanFilter;
    public OnChannelScanListener mScanListener;
    /**
     * Addresses reported in the current scan, seeded with the bonded devices before discovery
     * starts.
     */
    public Set<String> mCacheSet = new HashSet<>();


    public BtScanner(Context context) {
        mContext = context;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Bonded devices already reported in startScan are in the cache.
                    if (mCacheSet.contains(bluetoothDevice.getAddress())) {
                        return;
                    }
                    mCacheSet.add(bluetoothDevice.getAddress());
                    Logger.d(TAG, "BluetoothDevice.ACTION_FOUND::" + bluetoothDevice.getName());
                    reportDevice(bluetoothDevice);
                }
            }
        };
    }

    /**
     * Passes the device through the scan filter, or takes it as an RFCOMM device when there is
     * none, and hands an accepted one to the listener.
     */
    private void reportDevice(BluetoothDevice bluetoothDevice) {
        ScanFilterResult mResult = null;
        if (mScanFilter != null) {
            mResult = mScanFilter.onBTFilter(bluetoothDevice);
        } else {
            mResult = new ScanFilterResult();
            mResult.setScanChannel(Channel.RFCOMM);
            mResult.setBtDevice(new ScanFilterResult.BtDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress()));
        }
        // A filter returning null rejects the device, and nothing is reported.
        if (mScanListener != null && mResult != null) {
            mScanListener.onDeviceFound(mResult);
        }
    }

    private void initScanBroadcast() {
        // Without a context no receiver is registered, so discovery still runs but its results are
        // never seen.
        if (mContext == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void setScanFilter(IScanFilter iScanFilter, OnChannelScanListener scanListener) {
        mScanFilter = iScanFilter;
        mScanListener = scanListener;
    }

    @Override
    public void startScan() {
        // Cleared before the bonded devices are added, so they are reported again on each scan.
        mCacheSet.clear();
        initScanBroadcast();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        // Bonded devices pass the same filter as discovered ones and go into mCacheSet, so one
        // that is also discovered is reported once.
        Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
        if (bluetoothDevices != null && !bluetoothDevices.isEmpty()) {
            for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                if (mCacheSet.add(bluetoothDevice.getAddress())) {
                    reportDevice(bluetoothDevice);
                }
            }
        }
        // Discovery starts only after the bonded addresses are cached, so a bonded device that
        // discovery finds again is dropped by the receiver.
        bluetoothAdapter.startDiscovery();
    }

    @Override
    public void stopScan() {
        mCacheSet.clear();
        // unregisterReceiver throws when the receiver was never registered, and a null context
        // also throws here; the catch ignores both so that the adapter's discovery is still
        // cancelled.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
            Logger.e(TAG, "bluetoothAdapter.cancelDiscovery()");
        }
    }

}
