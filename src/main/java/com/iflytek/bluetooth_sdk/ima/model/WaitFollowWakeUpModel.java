/*
 * Follow-up wake-up strategy: each startRecognize or startSpeechReceived restarts a one-minute
 * timer on the main looper, and if no restart comes before it fires, stopSpeech is sent.
 */
package com.iflytek.bluetooth_sdk.ima.model;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.bluetooth_sdk.ima.data.ima.IDmaCommand;

public class WaitFollowWakeUpModel extends BaseModel {

    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds: 60 * 1000 = 60000, one minute.
     */
    public static final long UNIT_DELAY_TIME = 60 * 1000;


    public WaitFollowWakeUpModel(IDmaCommand iDmaCommand) {
        super(iDmaCommand);
    }


    @Override
    public void endPointSpeech() {
        if (iDmaCommand != null) {
            iDmaCommand.endpointSpeech();
        }
    }

    @Override
    public void startRecognize() {
        // Removing first keeps at most one timeout pending, so a repeated start pushes the
        // deadline back rather than adding a second stop.
        mHandler.removeCallbacks(timeOutRunnable);
        mHandler.postDelayed(timeOutRunnable, UNIT_DELAY_TIME);
    }

    @Override
    public void startSpeechReceived(boolean isReqWakeup) {

        // Like startRecognize, this removes a pending timeout first.
        mHandler.removeCallbacks(timeOutRunnable);
        mHandler.postDelayed(timeOutRunnable, UNIT_DELAY_TIME);
    }

    @Override
    public void stopSpeechReceived() {

    }

    @Override
    public void cancelRecognize() {

    }

    public Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // This is the last wake-up strategy shown; the timer is not rescheduled here, so a new
            // timeout waits for the next start.
            mHandler.removeCallbacks(timeOutRunnable);

            stopSpeech();
        }
    };
}
