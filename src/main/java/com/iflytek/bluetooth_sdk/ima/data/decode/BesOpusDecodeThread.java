/*
 * Decodes audio on its own thread: writeData pushes encoded bytes into a connected pipe, and run
 * polls it every 50 ms for whole frames of IN_READ_SIZE bytes. Each frame goes through the native
 * decoder under decoderLock, and the resulting bytes reach the callback and are counted for
 * caculateDataTime. interrupt stops the loop and frees the native decoder under the same lock, so
 * a frame in progress finishes first.
 */
package com.iflytek.bluetooth_sdk.ima.data.decode;

import com.talvazo.opus.OpusDecoder;
import com.iflytek.bluetooth_sdk.ima.utils.ArrayUtil;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class BesOpusDecodeThread extends Thread implements IDataDecode{

    public static final long SAMPLE_RATE = 16000;
    public static final int CHANNEL_NUM = 1;
    public static final int SAMPLE_BIT = 16;
    public static final int INTERNAL_TIME = 50; // ms

    public static final String TAG = "BesOpusDecodeThread";
    /**
     * Static, so every constructor overwrites it for all instances with the length the native
     * decoder reports.
     */
    public static int IN_READ_SIZE = 20;
    public volatile boolean isInterrput;
    public OnDataDecoderCallback callback;

    public PipedOutputStream outputStream = new PipedOutputStream();
    public PipedInputStream inputStream = new PipedInputStream();

    public long totalData = 0L;

    public com.talvazo.opus.OpusDecoder opusDecoder;

    private final Object decoderLock = new Object();

    /**
     * The pipe is connected here so writes can start before the thread; a failed connect is only
     * logged, and writes then throw.
     */
    public BesOpusDecodeThread() {
        opusDecoder = new OpusDecoder();
        opusDecoder.a = opusDecoder.init_native();
        IN_READ_SIZE = OpusDecoder.getOpusDecoderIntLen_native();
        try {
            this.outputStream.connect(inputStream);
        } catch (Exception e) {
            Logger.e(TAG, "outputStream.connect(inputStream)", e);
        }
    }

    /**
     * At these constants 16000 × 2 × 1 / 1000 = 32 bytes per ms, so 3200 bytes gives 100 ms;
     * integer division truncates.
     */
    public long caculateDataTime() {
        return totalData / (SAMPLE_RATE * (SAMPLE_BIT / 8) * CHANNEL_NUM / 1000); // ms
    }

    @Override
    public boolean writeData(byte[] data, int length) {
        try {
            Logger.d(TAG, "writeData::length:" + length + "::data::" + ArrayUtil.toHex(data));
            outputStream.write(data, 0, length);
            return true;
        } catch (IOException e) {
            isInterrput = true;
            Logger.e(TAG, "outputStream.write", e);
            return false;
        }
    }

    /**
     * Drops whatever is buffered in the pipe and resets the duration count; read errors are
     * ignored.
     */
    public void clearCache() {
        if (inputStream != null) {
            try {
                int available = inputStream.available();
                inputStream.read(new byte[available]);
                Logger.d(TAG, "clearCache");
            } catch (IOException e) {
            }
        }
        totalData = 0L;
    }

    @Override
    public void run() {
        try {
            byte[] data = null;
            int bytesAvailable;
            while (!isInterrput) {
                bytesAvailable = inputStream.available();
                // Waits for a whole frame so each read yields exactly one frame.
                if (bytesAvailable < IN_READ_SIZE) {
                    Thread.sleep(INTERNAL_TIME);
                    continue;
                }

                data = new byte[IN_READ_SIZE];
                int size = inputStream.read(data);
                // A short read ends the thread without calling onError.
                if (size != IN_READ_SIZE) {
                    return;
                }
                Logger.e(TAG, "inputStream.read::" + ArrayUtil.toHex(data));
                short[] shorts;
                synchronized (decoderLock) {
                    // interrupt may already have freed the decoder; checking under the lock avoids
                    // using it afterwards.
                    if (opusDecoder == null) {
                        return;
                    }
                    shorts = opusDecoder.a(data);
                }

                Logger.d(TAG, "decodeByBes::ret :::" + shorts.length);

                byte[] bytes = ArrayUtil.Shorts2Bytes(shorts);
                // A failed conversion stops the thread and reports onError once.
                if (bytes == null) {
                    Logger.e(TAG, "parse error::");
                    this.interrupt();
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }

                totalData += bytes.length;

                if (callback != null) {
                    Logger.d(TAG, "callback.onDataRecieved::");
                    callback.onDataDecode(bytes, bytes.length);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "run:::", e);
            // Exceptions after a deliberate stop are not reported to the callback.
            if (!isInterrput && callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    public void execute() {
        // Starts only a never-started thread, so repeated calls do nothing.
        if(getState() == Thread.State.NEW) {
            start();
        }
    }

    @Override
    public void setCallback(OnDataDecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void release() {
        interrupt();
    }

    @Override
    public void interrupt() {
        super.interrupt();
        isInterrput = true;
        synchronized (decoderLock) {
            if (opusDecoder != null) {
                opusDecoder.destory_native(opusDecoder.a);
                opusDecoder = null;
            }
        }
    }
}
