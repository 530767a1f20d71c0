/*
 * Routes the recorder's two messages on this handler's Looper thread: 0, sent by startRecording,
 * runs startCapture, and 1, sent by scheduleStop, runs release. Other codes are ignored.
 */
package app.media.record;

import android.os.Handler;
import android.os.Message;

public class RecorderHandler extends Handler {
    public final PcmRecorder recorder;
    
    public RecorderHandler(PcmRecorder recorder) {
        this.recorder = recorder;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                PcmRecorder.startFromHandler(this.recorder);
                break;
    
            case 1:
                PcmRecorder.releaseFromHandler(this.recorder);
                break;
        }
    }
}
