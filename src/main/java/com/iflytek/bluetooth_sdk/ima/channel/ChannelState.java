package com.iflytek.bluetooth_sdk.ima.channel;

import java.io.Serializable;

/**
 * 通道状态
 */
public enum ChannelState implements Serializable {
    /**
     * Sent to listeners in FLAG_DEVICE_STATE messages inside a Bundle.
     */
    NONE,
    UNBIND,//未绑定,对应 BluetoothDevice.BOND_NONE
    BINDING,//绑定中,对应 BluetoothDevice.BOND_BONDING
    BOUND,//已绑定,对应 BluetoothDevice.BOND_BONDED
    BLE_CONNECTING,//ble连接中
    BLE_CONNECTED,//ble连接上
    BLE_DISCONNECT,//ble断开连接

    /**
     * CONNECTING is reported for RFCOMM connects, BLE_CONNECTING for all others.
     */
    CONNECTING,//连接中
    CONNECTED,//连接上
    DISCONNECT,//断开连接


    A2DP_CONNECTING,//对应 BluetoothProfile.STATE_CONNECTING
    A2DP_CONNECTED,//对应 BluetoothProfile.STATE_CONNECTED
    A2DP_DISCONNECTING,//对应 BluetoothProfile.STATE_DISCONNECTING
    A2DP_DISCONNECTED,//对应 BluetoothProfile.STATE_DISCONNECTED

    HFP_DISCONNECTING,
    HFP_CONNECTED,
    HFP_CONNECTING,
    HFP_DISCONNECTED,
    SCO_CONNECT,
    SCO_DISCONNECT
}
