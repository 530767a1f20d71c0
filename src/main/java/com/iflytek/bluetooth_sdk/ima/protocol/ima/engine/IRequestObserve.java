/*
 * Ack-timeout watcher: configure the wait, then start, then stop.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.engine;

/**
 * 消息响应ack 超时监听
 * 
 */
public interface IRequestObserve {

    void setWaittingAckTime(long waitAckTime);

    void start();

    void stop();
}
