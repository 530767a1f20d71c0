/*
 * Runs on the executor and reads one chunk about every 20 ms while the AudioRecord is recording.
 * If it finds the recorder present but not recording on entry, it calls onError once instead. Each
 * state check and read takes PcmRecorder.LOCK, while the sleep happens outside it so release and
 * the position listener can get in. On exit it clears isReading so scheduleReadLoop can submit it
 * again.
 */
package app.media.record;

import android.media.AudioRecord;

public class ReadLoopRunnable implements Runnable {
    public final PcmRecorder recorder;
    
    public ReadLoopRunnable(PcmRecorder recorder) {
        this.recorder = recorder;
    }
    
    @Override
    public void run() {
        boolean isLive;
        synchronized (PcmRecorder.LOCK) {
            // Here true means an AudioRecord exists but is not recording, for example after its
            // start threw.
            isLive = this.recorder.audioRecord != null && this.recorder.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING;
        }
        if (isLive) {
            this.recorder.listener.onError();
        } else {
            synchronized (PcmRecorder.LOCK) {
                isLive = this.recorder.audioRecord != null
                        && this.recorder.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            }
        
            while (isLive) {
                synchronized (PcmRecorder.LOCK) {
                    this.recorder.readChunk();
                }
            
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                }
            
                synchronized (PcmRecorder.LOCK) {
                    isLive = this.recorder.audioRecord != null
                            && this.recorder.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
                }
            }
        }
        recorder.isReading = false;
    }
}
