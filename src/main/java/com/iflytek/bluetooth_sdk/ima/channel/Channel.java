/*
 * Transport a found device belongs to: classic RFCOMM or BLE.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import java.io.Serializable;

/**
 * 蓝牙通讯渠道的类型
 */
public enum Channel implements Serializable {
    RFCOMM, BLE
}
