/*
 * Mutable record of one connection attempt, passed to OnImaConnectionListener. It keeps the name,
 * MAC and channel found while scanning apart from the MAC and channel actually connected over, and
 * also holds the latest ConnectionState and any ImaError. ConnectionStateEngine writes the state
 * just before each onDeviceState call and sets the error in fail.
 */
package com.iflytek.bluetooth_sdk.ima;

import com.iflytek.bluetooth_sdk.ima.channel.Channel;
import com.iflytek.bluetooth_sdk.ima.channel.ImaError;

/**
 * 连接状态对象
 */
public class DeviceConnectContext {

    public String scanMac;

    public String connectMac;

    public String name;

    /**
     * Stays null until fail is called.
     */
    public ImaError error;

    public Channel scanChannel;

    public Channel connectChannel;

    public ConnectionState state;

    public DeviceConnectContext() {
    }

    public void fail(ImaError e) {
        this.error = e;
    }

    public ImaError getError() {
        return error;
    }

    public void setScanMac(String scanMac) {
        this.scanMac = scanMac;
    }

    public void setConnectMac(String connectMac) {
        this.connectMac = connectMac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScanChannel(Channel scanChannel) {
        this.scanChannel = scanChannel;
    }

    public void setConnectChannel(Channel connectChannel) {
        this.connectChannel = connectChannel;
    }

    public Channel getScanChannel() {
        return scanChannel;
    }

    public Channel getConnectChannel() {
        return connectChannel;
    }

    public String getScanMac() {
        return scanMac;
    }

    public String getConnectMac() {
        return connectMac;
    }

    public String getName() {
        return name;
    }

    public void setState(ConnectionState state) {
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
