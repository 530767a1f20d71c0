/*
 * Abstract base for profile channels, holding the Android Context given at construction and a
 * shared table that names the BluetoothDevice type constants.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙通道抽象基类
 */
public abstract class BaseProfileChannel implements IProfileChannel {

    /**
     * Filled once in the static block; get returns null for any type outside the four listed.
     */
    public static final Map<Integer,String> DEVICE_TYPE_MAP = new HashMap<>();
    static {
        DEVICE_TYPE_MAP.put(BluetoothDevice.DEVICE_TYPE_CLASSIC, "DEVICE_TYPE_CLASSIC");
        DEVICE_TYPE_MAP.put(BluetoothDevice.DEVICE_TYPE_DUAL, "DEVICE_TYPE_DUAL");
        DEVICE_TYPE_MAP.put(BluetoothDevice.DEVICE_TYPE_LE, "DEVICE_TYPE_LE");
        DEVICE_TYPE_MAP.put(BluetoothDevice.DEVICE_TYPE_UNKNOWN , "DEVICE_TYPE_UNKNOWN");
    }

    public Context mContext;

    public BaseProfileChannel(Context context){
        this.mContext = context;
    }
}
