/*
 * Decodes audio on a worker thread with a pluggable IDecoder whose getReadSize fixes the frame
 * length. writeData feeds a pipe; run takes whole frames, decodes each and passes the bytes to
 * OnDataDecoderCallback. The thread's monitor keeps interrupt from destroying the decoder
 * mid-decode, and the inputStream monitor keeps clearCache from draining during a frame read. With
 * Constant.isRecordPcm set, encoded and decoded frames are also written to files closed when run
 * exits.
 */
package com.iflytek.bluetooth_sdk.ima.data.decode;

import com.iflytek.bluetooth_sdk.ima.Constant;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import com.iflytek.bluetooth_sdk.ima.utils.PcmUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class DecoderThread extends Thread implements IDataDecode{

    public static final String TAG = "DecoderThread";

    public static final long SAMPLE_RATE = 16000;
    public static final int CHANNEL_NUM = 1;
    public static final int SAMPLE_BIT = 16;
    public static final int INTERNAL_TIME = 50; // ms

    public volatile boolean isInterrput;
    public OnDataDecoderCallback callback;
    public IDecoder mDecoder;

    public PipedOutputStream outputStream;
    public PipedInputStream inputStream;

    public long totalData = 0L;

    /**
     * The decoder is initialised before the thread starts; the pipe holds 64000 bytes, and writers
     * block while it is full.
     */
    public DecoderThread(IDecoder decoder) {
        super(TAG);
        mDecoder = decoder;
        outputStream = new PipedOutputStream();
        inputStream = new PipedInputStream(64000);
        if (mDecoder != null){
            mDecoder.init();
        }
        try {
            this.outputStream.connect(inputStream);
        } catch (Exception e) {
            Logger.e(TAG, "outputStream.connect(inputStream)", e);
        }
        if (Constant.isRecordPcm) {
            PcmUtils.getInstant().createEncodeFile();
            PcmUtils.getInstant().createPcmFile();
        }
    }

    /**
     * 32 bytes per ms at these constants, so 64000 bytes gives 2000 ms.
     */
    public long caculateDataTime() {
        return totalData / (SAMPLE_RATE * (SAMPLE_BIT / 8) * CHANNEL_NUM / 1000); // ms
    }

    @Override
    public boolean writeData(byte[] data, int length) {
        try {
            outputStream.write(data, 0, length);
            return true;
        } catch (IOException e) {
            synchronized (this){
                isInterrput = true;
            }
            Logger.e(TAG, "outputStream.write", e);
            return false;
        }
    }

    /**
     * Holding the stream lock keeps the reader from taking part of a frame while the buffer
     * drains.
     */
    public void clearCache() {
        if (inputStream != null) {
            try {
                synchronized (inputStream) {
                    int available = inputStream.available();
                    inputStream.read(new byte[available]);
                }
                Logger.d(TAG, "clearCache");
            } catch (IOException e) {
            }
        }
        totalData = 0L;
    }

    @Override
    public void run() {
        try {
            // A null decoder makes this throw, ending run through the catch.
            int readSize = mDecoder.getReadSize();
            byte[] data;
            int bytesAvailable;
            while (!isInterrput && mDecoder!= null) {
                int size = -1;
                data = null;
                synchronized (inputStream) {
                    bytesAvailable = inputStream.available();
                    if (bytesAvailable >= readSize) {
                        data = new byte[readSize];
                        size = inputStream.read(data);
                    }
                }
                // The sleep happens outside the lock so writers and clearCache are not held up.
                if (bytesAvailable < readSize) {
                    Thread.sleep(INTERNAL_TIME);
                    continue;
                }

                // A partial frame ends the loop without onError; finally still closes the files.
                if (size != readSize) {
                    return;
                }

                if (Constant.isRecordPcm) {
                    PcmUtils.getInstant().addEncodeData(data);
                }
                byte[] bytes = null;
                synchronized (this){
                    // Once interrupt has run the decoder may be destroyed, so decoding is skipped
                    // and bytes stays null, leading into the error branch.
                    if (!isInterrput) {
                        bytes = mDecoder.decode(data);
                        if (Constant.isRecordPcm){
                            PcmUtils.getInstant().addPcmData(bytes);
                        }
                    }
                }
                if (bytes == null) {
                    Logger.e(TAG, "decode error::");
                    this.interrupt();
                    if (callback != null) {
                        callback.onError();
                    }
                    break;
                }

                totalData += bytes.length;

                if (callback != null) {
                    Logger.d(TAG, "callback.onDataRecieved::");
                    callback.onDataDecode(bytes, bytes.length);
                }
            }
        } catch (Exception e) {
            // InterruptedException from the sleep is the normal stop path and is not logged.
            if (!(e instanceof InterruptedException))
                Logger.e(TAG, "run:::", e);
        } finally {
            // Runs on every exit path; close errors are ignored.
            try {
                PcmUtils.getInstant().closeEncodeFile();
                PcmUtils.getInstant().closePcmFile();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void execute() {
        if(getState() == Thread.State.NEW) {
            start();
        }
    }

    @Override
    public void setCallback(OnDataDecoderCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback is cleared first so later frames are not delivered, then the pipe is emptied
     * and the thread stopped.
     */
    @Override
    public void release() {
        callback = null;
        clearCache();
        interrupt();
    }

    @Override
    public void interrupt() {
        // super.interrupt wakes a sleeping loop; the flag and decoder destruction take the lock
        // used around decode.
        super.interrupt();
        synchronized (this){
            isInterrput = true;
            if (mDecoder != null){
                mDecoder.destroy();
            }
        }
    }
}
