package com.iflytek.bluetooth_sdk.ima;

/**
 * Connection states of the engine; isEmpty treats DESTROYED the same as no engine at all.
 */
public enum ConnectionState {

    INITATED,	    //connection initated
    CONNECTING_BLE,	    //scanning BLE device.
    GETTING_DEVICE_INFO_BLE,
    PAIRING_BLE,
    DISCONNETING_BLE,
    CONNECTING_RFCOMM,	    //trying to connect rfcomm socket.
    GETTING_DEVICE_INFO_RFCOMM,
    PAIRING_RFCOMM,
    PARING_CLASSIC_BT,
    OPENING_BT_A2DP,
    CONNECTED,	    //rfcomm socket is connected.
    DESTROYED,
}
