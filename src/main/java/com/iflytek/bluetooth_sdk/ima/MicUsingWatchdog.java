/*
 * Checks once a second, on a background thread, whether the microphone is in use, and gives each
 * result to a listener on the main thread. excute starts the polling thread only if none is
 * running. release stops it and clears the field, so a later excute starts a fresh thread. Results
 * travel as FLAG_MIC_USING messages through mHandler, and the listener is called after every poll,
 * whether or not the value changed.
 */
package com.iflytek.bluetooth_sdk.ima;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.util.List;

public class MicUsingWatchdog {

    public static final String TAG = "MicUsingWatchdog";

    public static final int FLAG_MIC_USING = 0x11;

    public Context mContext;

    public CheckMicUsingThread checkMicUsingThread;

    public OnMicUsingStateListener micUsingStateListener;

    /**
     * The handler is bound to the main looper, so onMicStateChanged always runs on the main
     * thread. Message codes other than FLAG_MIC_USING are ignored.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_MIC_USING:
                    boolean MicUsing = (boolean) msg.obj;
                    Logger.d(TAG, "current mic using state::" + MicUsing);
                    if (micUsingStateListener != null) {
                        micUsingStateListener.onMicStateChanged(MicUsing);
                    }
                    break;
            }
        }
    };

    public MicUsingWatchdog(Context context) {
        this.mContext = context;
    }

    public void excute() {
        if (checkMicUsingThread == null) {
            checkMicUsingThread = new CheckMicUsingThread(mContext);
            checkMicUsingThread.start();
        }
    }

    public void release() {
        if (checkMicUsingThread != null) {
            // Interrupting wakes the thread from its one-second sleep, so it stops at once rather
            // than after the next poll.
            checkMicUsingThread.interrupt();
            checkMicUsingThread = null;
        }
    }

    public void setMicUsingStateListener(OnMicUsingStateListener micUsingStateListener) {
        this.micUsingStateListener = micUsingStateListener;
    }

    public interface OnMicUsingStateListener {

        void onMicStateChanged(boolean using);
    }

    public class CheckMicUsingThread extends Thread {

        public volatile boolean isInterrupt;

        public Context mContext;

        public CheckMicUsingThread(Context mContext) {
            this.mContext = mContext;
        }

        public boolean checkMicUsing() {
            AudioManager systemService = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            int version = Build.VERSION.SDK_INT;
            // On API 24 (N) and later, a non-empty list of active recording configurations counts
            // as in use, and a null or empty list counts as free. Older versions fall back to a
            // trial recording.
            if (version >= Build.VERSION_CODES.N) {
                List<AudioRecordingConfiguration> activeRecordingConfigurations = systemService
                        .getActiveRecordingConfigurations();
                if (activeRecordingConfigurations != null && !activeRecordingConfigurations
                        .isEmpty()) {
                    return true;
                }
                return false;
            } else {
                return validateMicUsing();
            }

        }

        // 尝试自行录音：无法开始录音或读取失败即认为麦克风被占用
        private boolean validateMicUsing() {
            // Starts as true, so every path that cannot prove the mic free reports it as in use: a
            // recorder that is not STOPPED, a start that never reaches RECORDING, or an
            // IllegalStateException. Example: a read that returns 10 bytes gives free, and a
            // negative error code gives in use.
            boolean using = true;
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_DEFAULT, 44100);
            try {
                Logger.e(TAG, "recorder.getRecordingState()::" + recorder.getRecordingState());
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    recorder.startRecording();
                    Logger.e(TAG, "startRecording recorder.getRecordingState()::" +
                            recorder.getRecordingState());
                    if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        byte[] bytes = new byte[10];
                        int result = recorder.read(bytes, 0, bytes.length);
                        Logger.d(TAG, "validateMicUsing::" + result);
                        recorder.stop();
                        if (result < 0) {
                            using = true;
                        } else {
                            using = false;
                        }
                    } else {
                        recorder.stop();
                    }
                } 
            } catch (IllegalStateException e) {
                Logger.e(TAG, "validateMicUsing", e);
            } finally {
                // Released in finally, so the native recorder is freed on every path, including
                // after an exception.
                recorder.release();
            }
            return using;
        }

        @Override
        public void interrupt() {
            // The flag is needed because run catches every Exception, including the
            // InterruptedException thrown by sleep. Without the flag the loop would go on running
            // after an interrupt.
            isInterrupt = true;
            super.interrupt();
        }

        @Override
        public void run() {
            while (!isInterrupt) {
                try {
                    // Each pass sends exactly one message and then sleeps 1000 ms. If the check
                    // throws, the sleep is skipped and the next pass starts at once.
                    final Message obtainMessage = mHandler.obtainMessage(FLAG_MIC_USING);
                    boolean using = checkMicUsing();
                    obtainMessage.obj = using;
                    obtainMessage.sendToTarget();
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Logger.e(TAG, "checkMisUsing", e);
                }
            }
        }
    }

}
