/*
 * Receives the raw command bytes that ImaCommandSender takes from the pending queue.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.engine;

public interface IPendingControlSender {

    public void pendingData(byte[] controlData);

}
