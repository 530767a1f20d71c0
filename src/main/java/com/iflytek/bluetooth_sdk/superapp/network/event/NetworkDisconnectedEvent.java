/*
 * Marker event with no data, signalling that the network was disconnected.
 */
package com.iflytek.bluetooth_sdk.superapp.network.event;

/**
 * 网络已断开事件
 */
public class NetworkDisconnectedEvent {

    public NetworkDisconnectedEvent() {
    }
}
