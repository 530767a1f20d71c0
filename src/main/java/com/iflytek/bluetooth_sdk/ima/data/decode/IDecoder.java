/*
 * Codec for DecoderThread: init, frame size, per-frame decode, destroy.
 */
package com.iflytek.bluetooth_sdk.ima.data.decode;

public interface IDecoder {
    void init();

    int getReadSize();

    byte[] decode(byte[] data);

    void destroy();
}
