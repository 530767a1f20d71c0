/*
 * Receives buffers and errors from the PCM recorder and forwards them to the AudioRecorder; each
 * buffer is copied and queued to the handler thread unless the recording is stopping.
 */
package app.bridge.record;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import app.base.common.util.ActionUtil;

public class RecordCallback {
    public final AudioRecorder recorder;

    public RecordCallback(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    public void onStart() {
        Logger.log("AudioRecord", "startReadData()");
    }

    public void onRecordData(byte[] data, int length) {
        Logger.log("AudioRecord", "hasRecordData()| len= " + length);
        if (recorder.stopped) {
            Logger.log("AudioRecord", "hasRecordData()| mStopRecFlag = true, not add data");
            return;
        }
        // copy data
        byte[] clone = new byte[length];
        System.arraycopy(data, 0, clone, 0, length);
        // append
        recorder.postMessage(AudioRecorder.MSG_APPEND_DATA, clone);
    }

    public void onError() {
        Logger.log("AudioRecord", "onError()");
        AudioRecorder recorder = this.recorder;
        // Reported before release clears recordId and controller, so the error reaches this
        // session's controller.
        ActionUtil.reportError(recorder.controller, recorder.recordId, "609");
        this.recorder.release();
        this.recorder.pcmHelper.checkRecordPermission();
    }

}
