/*
 * Runs on the recorder's HandlerThread looper and sends each message code to the matching
 * AudioRecorder method, so begin, data and stop all execute on that one thread in queue order.
 */
package app.bridge.record;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RecordHandler extends Handler {

    public final AudioRecorder recorder;

    public RecordHandler(AudioRecorder recorder, Looper looper) {
        super(looper);
        this.recorder = recorder;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes other than the three defined ones are ignored.
        switch (msg.what) {
            case AudioRecorder.MSG_AUDIO_BEGIN:
                RecordTask task = (RecordTask) msg.obj;
                recorder.handleBegin(task.id, task.path, task.callback);
                break;
            case AudioRecorder.MSG_AUDIO_STOP:
                recorder.handleStop();
                break;
            case AudioRecorder.MSG_APPEND_DATA:
                Logger.log("AudioRecord", "MSG_APPEND_DATA");
                // Only byte arrays are written; other payloads are dropped.
                if (msg.obj instanceof byte[]) {
                    recorder.appendData((byte[]) msg.obj);
                }
                break;
        }
    }
}
