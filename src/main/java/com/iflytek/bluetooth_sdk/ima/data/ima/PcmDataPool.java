/*
 * Buffers PCM audio between a producer and one consumer thread through a connected pipe whose
 * reading end holds up to 6,400,000 bytes. addData writes into the pipe. excute starts the
 * consumer, which polls every INTERNAL_TIME ms until READ_SIZE bytes are waiting and then delivers
 * exactly that many to the AudioDataCustumer. clearData only raises a flag for the consumer to act
 * on, and release sets isInterrput and interrupts the thread.
 */
package com.iflytek.bluetooth_sdk.ima.data.ima;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class PcmDataPool implements IPcmDataPool {

    public static final String TAG = "PcmDataPool";

    /**
     * 4 × 160 = 640 bytes per delivered chunk.
     */
    public static int READ_SIZE =4 * 160;

    public static final long INTERNAL_TIME = 20;

    public PipedOutputStream outputStream;

    public PipedInputStream inputStream ;

    public Thread mThread;

    /**
     * Written by clearData on the caller's thread and read by the consumer thread, hence volatile.
     */
    public volatile boolean shouldClearData;

    public AudioDataCustumer mDataCustumer;

    public volatile boolean isInterrput;

    public PcmDataPool(AudioDataCustumer mDataCustumer) {
        this.outputStream = new PipedOutputStream();
        this.mDataCustumer = mDataCustumer;
        this.inputStream = new PipedInputStream(6400000);
        try {
            outputStream.connect(inputStream);
        } catch (IOException e) {
            Logger.e(TAG, "outputStream.connect(inputStream)", e);
        }
    }

    public class PcmDataCustumer implements Runnable{

        private PcmDataCustumer() {}

        @Override
        public void run() {
            try {
                while (!isInterrput) {
                    // The loop waits for a whole chunk first, so a pending clear is also carried
                    // out only once at least 640 bytes are buffered.
                    if (inputStream.available() < READ_SIZE) {
                        // 如果缓存区可读数据不足READ_SIZE，让出CPU暂停一下
                        Thread.sleep(INTERNAL_TIME);
                        continue;
                    }

                    if (shouldClearData) {
                        int availableSize = inputStream.available();
                        if (availableSize > 0) {
                            // Discards an even number of bytes: with 1281 available, 1280 are
                            // dropped and 1 byte stays in the pipe.
                            int align = availableSize / 2 * 2;
                            byte[] clearData = new byte[align];
                            inputStream.read(clearData);
                        }
                        Logger.d(TAG, "clearCache");
                        shouldClearData = false;
                        continue;
                    }
                    // 读取业务
                    byte[] dataBytes = new byte[READ_SIZE];
                    int size = inputStream.read(dataBytes);
                    // A short read ends the loop, and with it the consumer thread.
                    if (size != READ_SIZE) {
                        break;
                    }
                    if (mDataCustumer != null) {
                        mDataCustumer.onAudioData(dataBytes, size);
                    }
                }
            } catch (Exception e) {
                // release interrupts the thread while it sleeps, and the resulting
                // InterruptedException ends the loop without a log entry.
                if (!(e instanceof InterruptedException)) {
                    Logger.e(TAG, "run:::", e);
                }
            }
        }
    }

    @Override
    public boolean addData(byte[] data, int dataSize) {
        try {
            outputStream.write(data, 0, dataSize);
            // A backlog above 6400 bytes (ten chunks) is logged but nothing is dropped.
            if (inputStream.available() > 6400) {
                Logger.e(TAG, "addData::" + inputStream.available());
            }
            return true;
        } catch (IOException e) {
            // A failed write also stops the consumer loop at its next check.
            isInterrput = true;
            Logger.e(TAG, "outputStream.write",e);
            return false;
        }
    }

    @Override
    public void clearData() {
        shouldClearData = true;
    }

    @Override
    public void excute() {
        // Starts at most one consumer while mThread is set. After release, isInterrput stays true,
        // so a thread started by a later excute exits at once.
        if (mThread == null) {
            mThread = new Thread(new PcmDataCustumer());
            mThread.start();
        }
    }

    @Override
    public void release() {
        isInterrput = true;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    public interface AudioDataCustumer {
        void onAudioData(byte[] data, int dataSize);
    }

}
