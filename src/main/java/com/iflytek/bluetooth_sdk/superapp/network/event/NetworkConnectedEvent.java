/*
 * Marker event with no data, signalling that the network became connected.
 */
package com.iflytek.bluetooth_sdk.superapp.network.event;

/**
 * 网络已连接事件
 */
public class NetworkConnectedEvent {
    public NetworkConnectedEvent() {
    }
}
