/*
 * Receives decoded byte frames, or an error notice, from a decoder thread.
 */
package com.iflytek.bluetooth_sdk.ima.data.decode;

public interface OnDataDecoderCallback {
    void onDataDecode(byte[] data, int length);
    
    void onError();
}
