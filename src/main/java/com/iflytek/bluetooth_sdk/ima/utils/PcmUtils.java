/*
 * Holds a process-wide pair of append streams, one for raw PCM and one for encoded data. Both
 * files are named from the shared fileName, under the pcm/ and decoder/ folders that FileUtils
 * creates. The expected order is setFileName, then createPcmFile or createEncodeFile, then the add
 * calls, then the matching close. An add call made while its stream is null is skipped without
 * error.
 */
package com.iflytek.bluetooth_sdk.ima.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmUtils {
    public static volatile PcmUtils instant;
    public FileOutputStream mPcmOutputStream = null;
    public FileOutputStream mEncodeDataOutputStream = null;
    /**
     * Defaults to the creation time in milliseconds; setFileName affects only files created
     * afterwards.
     */
    public volatile String fileName = "" + System.currentTimeMillis();


    /**
     * Returns null on any failure, which makes the later add calls no-ops for that stream.
     */
    private FileOutputStream createFile(String fileName) {
        File firstPalace = new File(fileName);
        try {
            if (!firstPalace.exists()) {
                firstPalace.createNewFile();// 如果文件不存在,就创建该文件
            }
            return new FileOutputStream(firstPalace, true);

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Double-checked locking on a volatile field: the local copy reads the field once on the fast
     * path, and the second check inside the lock stops two threads from each building an instance.
     */
    public static PcmUtils getInstant() {
        PcmUtils local = instant;
        if (local == null) {
            synchronized (PcmUtils.class) {
                local = instant;
                if (local == null) {
                    local = new PcmUtils();
                    instant = local;
                }
            }
        }
        return local;
    }

    public void addEncodeData(byte[] data) throws IOException {
        if (mEncodeDataOutputStream != null) {
            mEncodeDataOutputStream.write(data);
            mEncodeDataOutputStream.flush();
        }
    }

    public void addPcmData(byte[] data) throws IOException {
        if (mPcmOutputStream != null) {
            mPcmOutputStream.write(data);
            // Each chunk is flushed, so the file holds everything written so far even if close is
            // never reached.
            mPcmOutputStream.flush();
        }
    }


    public void closeEncodeFile() throws IOException {
        if (mEncodeDataOutputStream != null) {
            mEncodeDataOutputStream.close();
            // Nulling the field after close makes later adds skip and a second close do nothing.
            mEncodeDataOutputStream = null;
        }
    }

    public void closePcmFile() throws IOException {
        if (mPcmOutputStream != null) {
            mPcmOutputStream.close();
            mPcmOutputStream = null;
        }
    }

    public void createEncodeFile() {
        mEncodeDataOutputStream = createFile(FileUtils.getEncoderFilePath(fileName));
    }


    public void createPcmFile() {
        mPcmOutputStream = createFile(FileUtils.getPcmFilePath(fileName));
    }

    /**
     * Clears only the shared reference and leaves the streams as they are, so they should be
     * closed first. The next getInstant builds a fresh instance with a new timestamp name.
     */
    public void release() {
        instant = null;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isWakeUpTrainingModel(Context context) {
        return false;
    }
}
