/*
 * Runs on the Timer's own thread 80 ms after startCapture, logs, and asks PcmRecorder to submit
 * its read loop.
 */
package app.media.record;

import java.util.TimerTask;

import app.common.log.Logger2;

public class ReadTimerTask extends TimerTask {
    public final PcmRecorder recorder;
    
    public ReadTimerTask(PcmRecorder recorder) {
        this.recorder = recorder;
    }
    
    @Override
    public void run() {
        Logger2.info("PcmRecorder", "startReadTimer");
        PcmRecorder.scheduleFromTimer(this.recorder);
    }
}
