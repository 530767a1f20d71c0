/*
 * Adapts the native decoder to IDecoder: init creates its native handle, decode turns the returned
 * short samples into bytes, and destroy frees the handle and nulls the field. decode returns null
 * before init, after destroy, or when the native call yields nothing.
 */
package com.iflytek.bluetooth_sdk.ima.data.decode;

import com.talvazo.opus.OpusDecoder;
import com.iflytek.bluetooth_sdk.ima.utils.ArrayUtil;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

/**
 * 解码
 */

public class BesOpusDecoder implements IDecoder {
    public static final String TAG = "BesOpusDecoder";
    public OpusDecoder opusDecoder;
    @Override
    public void init() {
        opusDecoder = new OpusDecoder();
        opusDecoder.a = opusDecoder.init_native();
    }

    @Override
    public int getReadSize() {
        return OpusDecoder.getOpusDecoderIntLen_native();
    }

    @Override
    public byte[] decode(byte[] data) {
        if (opusDecoder != null){
            short[] shorts = opusDecoder.a(data);
            if (shorts != null){
                return ArrayUtil.Shorts2Bytes(shorts);
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        Logger.d(TAG,"destroy");
        if (opusDecoder != null){
            opusDecoder.destory_native(opusDecoder.a);
            opusDecoder = null;
        }
    }
}
