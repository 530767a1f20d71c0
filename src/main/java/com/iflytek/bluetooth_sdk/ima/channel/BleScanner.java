/*
 * Scans for Bluetooth Low Energy devices and reports each new address once to an
 * OnChannelScanListener. startScan clears the shared address cache and uses the API 21
 * BluetoothLeScanner path. It falls back to the older LeScanCallback path on earlier releases or
 * when no LE scanner is available. Every path dedupes on mCacheSet, then lets the IScanFilter turn
 * the raw device into a ScanFilterResult; with no filter it builds a BLE result from name and
 * address. setScanFilter should come before startScan, because the legacy path captures the
 * listener when it starts, and stopScan stops whichever callback was registered.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * desc   : Ble蓝牙扫描代码
 */
public class BleScanner implements IScanner {
    public static final String TAG = "BleScanner";
    public BLEScanCallback mBleScanCallback = null;
    public BluetoothAdapter.LeScanCallback mJBLeScanCallback;
    /**
     * Addresses already reported in the current scan. Both startScan and stopScan clear it, so a
     * restarted scan reports every device again.
     */
    public Set<String> mCacheSet = Collections.synchronizedSet(new HashSet<String>());
    public IScanFilter mScanFilter;
    public OnChannelScanListener mScanListener;

    @SuppressWarnings("deprecation")
    @RequiresApi(api = 18)
    private void startJBScan(final OnChannelScanListener scanListener) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mJBLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                // Set.add returns false for an address already present, so this one call both
                // tests and records it; a device that advertises repeatedly is reported only on
                // its first sighting.
                if (!mCacheSet.add(device.getAddress())) {
                    return;
                }
                ScanFilterResult mResult = null;
                if (mScanFilter != null) {
                    // A filter may return null to reject the device, in which case the check below
                    // reports nothing.
                    mResult = mScanFilter.onKitkatFilter(device);
                } else {
                    mResult = new ScanFilterResult();
                    mResult.setScanChannel(Channel.BLE);
                    mResult.setBleDevice(new ScanFilterResult.BtDevice(device.getName(), device.getAddress()));
                }

                if (scanListener != null && mResult != null) {
                    scanListener.onDeviceFound(mResult);
                }

            }
        };
        // With no adapter the callback is built but never registered, so the scan does nothing.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(mJBLeScanCallback);
        }
    }

    @RequiresApi(api = 21)
    private void startLollipopScan(final OnChannelScanListener scanListener) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When getBluetoothLeScanner returns null the legacy LeScanCallback path is used instead,
        // even on API 21 and later.
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            List<ScanFilter> filters = new ArrayList<>();
            // An empty ScanFilter matches every advertisement, so all selection is left to
            // IScanFilter in the callbacks.
            ScanFilter filter = new ScanFilter.Builder().build();
            filters.add(filter);

            // Low-latency mode favours fast discovery over battery use.
            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

            // Kept in a field so stopScan can hand the same instance back to the LE scanner.
            mBleScanCallback = new BLEScanCallback(scanListener);
            bluetoothAdapter.getBluetoothLeScanner().startScan(filters, scanSettings, mBleScanCallback);
        } else {
            startJBScan(scanListener);
        }
    }

    /**
     * Receives LE scan results and applies the same dedupe and filter steps as the legacy path.
     * Reports go to the outer mScanListener as it stands when each result arrives.
     */
    @RequiresApi(api = 21)
    public class BLEScanCallback extends ScanCallback {
        public OnChannelScanListener listener;

        public BLEScanCallback(OnChannelScanListener l) {
            listener = l;
        }

        @RequiresApi(api = 21)
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                final BluetoothDevice device = result.getDevice();
                // A batch can hold several results for one device; only the first with a new
                // address passes.
                if (mCacheSet.contains(device.getAddress())) {
                    continue;
                }
                mCacheSet.add(device.getAddress());
                ScanFilterResult mResult = null;

                if (mScanFilter != null) {
                    // Unlike the legacy path, the filter receives the whole ScanResult, so it can
                    // read the advertisement record as well as the device.
                    mResult = mScanFilter.onLollpopBleFilter(result);
                } else {
                    mResult = new ScanFilterResult();
                    mResult.setScanChannel(Channel.BLE);
                    mResult.setBleDevice(new ScanFilterResult.BtDevice(device.getName(), device.getAddress()));
                }
                if (mScanListener != null && mResult != null) {
                    mScanListener.onDeviceFound(mResult);
                }
            }

        }

        @RequiresApi(api = 21)
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            final BluetoothDevice device = result.getDevice();
            if (mCacheSet.contains(device.getAddress())) {
                return;
            }
            mCacheSet.add(device.getAddress());

            ScanFilterResult mResult = null;
            if (mScanFilter != null) {
                mResult = mScanFilter.onLollpopBleFilter(result);
            } else {
                mResult = new ScanFilterResult();
                mResult.setScanChannel(Channel.BLE);
                mResult.setBleDevice(new ScanFilterResult.BtDevice(device.getName(), device.getAddress()));
            }
            if (mScanListener != null && mResult != null) {
                mScanListener.onDeviceFound(mResult);
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.e(TAG, "onScanFailed::::" + errorCode);
            final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
            // If disable() returns false the power-off did not start, so no restart thread is
            // launched.
            if (bt != null && bt.disable()) {
                // Restart Bluetooth once the adapter has turned off
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        do {
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                                Logger.e(TAG, "onScanFailed:::", e);
                                // An interrupted sleep ends the wait without re-enabling the
                                // adapter.
                                return;
                            }
                        } while (bt.getState() != BluetoothAdapter.STATE_OFF);
                        bt.enable();
                    }
                }).start();
            }
            if (mScanListener != null) {
                mScanListener.onError(new ImaError(ChannelError.BLE_SCAN_ERROR, "scan error,must restart bt"));
            }
        }
    }

    @Override
    public void setScanFilter(IScanFilter iScanFilter, OnChannelScanListener scanListener) {
        mScanFilter = iScanFilter;
        mScanListener = scanListener;

    }

    @Override
    public void startScan() {
        // Clearing first lets devices seen in an earlier scan be reported again.
        mCacheSet.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startLollipopScan(mScanListener);
        } else {
            startJBScan(mScanListener);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void stopScan() {
        mCacheSet.clear();
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // On API 21 and later, a null mBleScanCallback means the fallback path ran, so the
            // else branch stops the legacy callback instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mBleScanCallback != null) {
                if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(mBleScanCallback);
                }
            } else {
                bluetoothAdapter.stopLeScan(mJBLeScanCallback);
            }
        }
    }
}
