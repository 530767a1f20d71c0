/*
 * Lifecycle of a threaded decoder: setCallback, execute, writeData, clearCache, release.
 */
package com.iflytek.bluetooth_sdk.ima.data.decode;

public interface IDataDecode {
    boolean writeData(byte[] data, int length);
    void clearCache();
    void execute();
    void release();
    void setCallback(OnDataDecoderCallback callback);
}
