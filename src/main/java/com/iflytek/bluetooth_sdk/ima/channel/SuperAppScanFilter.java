/*
 * Decides whether a found Bluetooth device belongs to this SDK and which channel reaches it.
 * Classic results match by cached service UUIDs (BLE channel) or by a reflective SDP search for a
 * fixed UUID (RFCOMM channel). BLE scan results match by advertised service UUIDs, and their
 * manufacturer data may add a classic MAC, so one result can describe both a BLE and an RFCOMM
 * device. Each filter returns null on no match.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build.VERSION_CODES;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import com.iflytek.bluetooth_sdk.ima.Constant;
import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult.BtDevice;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.lang.reflect.Method;
import java.util.List;

public class SuperAppScanFilter implements IScanFilter {
    public static final String TAG = "SuperAppScanFilter";

    @Override
    public ScanFilterResult onKitkatFilter(BluetoothDevice device) {
        // Nameless devices and devices with no cached UUIDs are rejected before any comparison.
        if (device == null || TextUtils.isEmpty(device.getName()) || device.getUuids() == null) {
            return null;
        }
        ParcelUuid[] uuids = device.getUuids();
        for (ParcelUuid uuid : uuids) {
            String str = uuid.toString();
            // Both sides are lowercased so either letter case matches; the full or the short
            // constant is accepted, and the first hit ends the loop.
            if (Constant.BLE_SERVICE_UUID.toLowerCase().equals(str.toLowerCase())
                    || Constant.BLE_SERVICE_SHORT_UUID.toLowerCase().equals(str.toLowerCase())) {
                ScanFilterResult result = new ScanFilterResult();
                result.setScanChannel(Channel.BLE);
                result.setBleDevice(new BtDevice(device.getName(), device.getAddress()));
                return result;
            }
        }
        return null;
    }

    @Override
    public ScanFilterResult onBTFilter(BluetoothDevice device) {
        if (device == null || TextUtils.isEmpty(device.getName()) || device.getUuids() == null) {
            return null;
        }
        // Stays false if sdpSearch is missing, throws or returns a non-boolean, so any reflection
        // failure just means no match.
        boolean isSDS = false;
        try {
            Method sdpSearch = device.getClass().getMethod("sdpSearch", ParcelUuid.class);
            isSDS = (boolean) sdpSearch.invoke(device, ParcelUuid.fromString("51DBA109-5BA9-4981-96B7-6AFE132093DE"));
        } catch (Exception e) {
        }
        if (isSDS) {
            ScanFilterResult result = new ScanFilterResult();
            result.setBtDevice(new BtDevice(device.getName(), device.getAddress()));
            result.setScanChannel(Channel.RFCOMM);
            return result;
        }
        return null;
    }

    @Override
    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public ScanFilterResult onLollpopBleFilter(ScanResult result) {
        // Results without a scan record or advertised UUIDs cannot match; the ScanResult itself
        // must be non-null.
        if (result.getScanRecord() == null || result.getScanRecord().getServiceUuids() == null) {
            return null;
        }
        ScanRecord record = result.getScanRecord();

        List<ParcelUuid> serviceUuids = record.getServiceUuids();
        for (ParcelUuid uuid : serviceUuids) {
            String str = uuid.toString();
            if (Constant.BLE_SERVICE_UUID.toLowerCase().equals(str.toLowerCase())
                    || Constant.BLE_SERVICE_SHORT_UUID.toLowerCase().equals(str.toLowerCase())) {
                BluetoothDevice device = result.getDevice();
                ScanFilterResult scanFilterResult = new ScanFilterResult();
                scanFilterResult.setScanChannel(Channel.BLE);
                scanFilterResult.setBleDevice(new BtDevice(device.getName(), device.getAddress(), Channel.BLE));

                SparseArray<byte[]> manufacturerSpecificData = record.getManufacturerSpecificData();
                String btMac = getMac(manufacturerSpecificData);
                Logger.d(TAG, "current  \uff1a\uff1a BluetoothDevice ::" + device.getAddress());
                Logger.d(TAG, "manufacturerSpecificData \uff1a\uff1a btMac ::" + btMac);
                // The BLE device is always set on a match, but the RFCOMM device only when a MAC
                // was found, so callers must handle a BLE-only result.
                if (!TextUtils.isEmpty(btMac)) {
                    BtDevice btDevice = new BtDevice(device.getName(), btMac, Channel.RFCOMM);
                    scanFilterResult.setBtDevice(btDevice);
                }
                return scanFilterResult;
            }
        }
        return null;
    }

    /**
     * Takes the first entry in SparseArray index order that is exactly 8 bytes and starts 0xfe,
     * 0x04; its last 6 bytes form the MAC, and null means no entry qualified.
     */
    private String getMac(SparseArray<byte[]> manufacturerSpecificData) {
        int size = manufacturerSpecificData.size();
        for (int k = 0; k < size; k++) {
            int key = manufacturerSpecificData.keyAt(k);
            byte[] bytes = manufacturerSpecificData.get(key);
            if (bytes.length != 8) {
                continue;
            }
            if (bytes[0] != (byte) 0xfe) {
                continue;
            }

            if (bytes[1] != 0x04) {
                continue;
            }

            byte[] macByte = new byte[6];
            System.arraycopy(bytes, 2, macByte, 0, macByte.length);
            String macStr = bytesToMac(macByte);
            return macStr;
        }
        return null;
    }

    /**
     * Each byte becomes two uppercase hex digits joined by colons, the trailing colon cut off:
     * {0x00, 0x1a, 0xff, 0x02, 0x3c, 0x4d} gives 00:1A:FF:02:3C:4D; the & 0xFF keeps bytes above
     * 0x7f positive.
     */
    private String bytesToMac(byte[] byteArray) {
        String mac = "";
        for (int i = 0; i < byteArray.length; i++) {
            String temp = Integer.toHexString(byteArray[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            mac += temp + ":";
        }
        mac = mac.substring(0,mac.lastIndexOf(":"));
        return mac.toUpperCase();
    }
}
