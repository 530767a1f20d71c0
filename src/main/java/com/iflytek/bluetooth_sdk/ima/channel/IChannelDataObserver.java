/*
 * Receives incoming channel bytes as a buffer plus a length and returns a boolean result.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

/**
 * 通道对外接口
 */
public interface IChannelDataObserver {
    boolean writeData(byte[] data,int length);
}
