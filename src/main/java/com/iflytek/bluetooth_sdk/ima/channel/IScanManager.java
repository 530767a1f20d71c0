/*
 * Empty interface that declares no methods to implement.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

public interface IScanManager {
}
