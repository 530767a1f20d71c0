/*
 * Coordinates one recording at a time: a PCM recorder from PcmAudioRecorderHelper delivers
 * buffers, and AudioFileWriter stores them as a WAV file. beginRecord, stopRecord and the data
 * callback only post messages to a RecordHandler on a dedicated HandlerThread, so begin, appended
 * data and stop run one after another on that thread in the order posted. The recordId and
 * controller set at begin identify the session in every notify or reportError call. release clears
 * them, together with audioFile and the helper's recorder, when a session ends or fails.
 */
package app.bridge.record;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import app.base.common.util.ActionUtil;
import app.bridge.TrainAudioController;
import app.media.record.PcmAudioRecorderHelper;
import app.media.record.PcmRecorder;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

public class AudioRecorder  {

    public PcmAudioRecorderHelper pcmHelper;
    public RecordHandler handler;
    public AudioFileWriter fileWriter;

    public AudioFileInfo audioFile;

    public String recordId;
    public TrainAudioController controller;
    /**
     * Set on stop or reset so RecordCallback drops new buffers; cleared again by beginRecord and
     * release.
     */
    public boolean stopped = false;
    public RecordCallback dataCallback = new RecordCallback(this);

    /**
     * Data messages already queued before the stop message are still written, because the handler
     * processes messages in order; only buffers arriving after stopped is set are dropped.
     */
    public void stopRecord() {
        Logger.log("AudioRecord", "stopRecord()");
        stopped = true;

        Message message = handler.obtainMessage();
        message.what = MSG_AUDIO_STOP;
        handler.sendMessage(message);
    }

    /**
     * Cancels on the calling thread: pending begin, data and stop messages are discarded, and if
     * the recorder is running the file is closed and the controller receives error 613 with the
     * text canceled.
     */
    public synchronized void resetRecord() {
        Logger.log("AudioRecord", "resetRecord()");
        stopped = true;

        handler.removeCallbacksAndMessages(null);

        if (pcmHelper.isRecording()) {
            fileWriter.close();
            TrainAudioController controller = this.controller;
            String id = this.recordId;
            if (controller != null) {
                controller.recordId = null;
                Logger.log("TrainAudioController", "onRecordCancel()| id= " + id);
                controller.listener.notifyRecordError(id, "613", "canceled");
            }
        }
        release();
    }


    /**
     * Runs on the handler thread. Asks the recorder to stop, finalizes the WAV header, then passes
     * the file path to the controller through notifyRecordEnd, or reports 609 when there is no
     * writer or no open file.
     */
    public final synchronized void handleStop() {
        Logger.log("AudioRecord", "handleMsgAudioStop");

        PcmRecorder recorder = pcmHelper.recorder;
        if (recorder != null) {
            recorder.scheduleStop();
        }

        // close file
        if (fileWriter == null) {
            ActionUtil.reportError(controller, recordId, "609");
            return;
        }
        fileWriter.close();

        // report callback
        if (audioFile == null) {
            ActionUtil.reportError(controller, recordId, "609");
        } else {
            TrainAudioController controller = this.controller;
            String id = this.recordId;
            String path = audioFile.filePath;
            if (controller != null) {
                // recordId is cleared before the listener is notified.
                controller.recordId = null;
                controller.listener.notifyRecordEnd(id, path);
            }
        }
        // release
        release();
    }


    public void beginRecord(String id, String directory, TrainAudioController controller) {
        Logger.log("AudioRecord", "beginRecord()| id= " + id);
        stopped = false;
        RecordTask task = new RecordTask(id, directory, controller);
        Message message = handler.obtainMessage();
        message.what = MSG_AUDIO_BEGIN;
        message.obj = task;
        handler.sendMessage(message);
    }

    /**
     * Runs on the handler thread after helper.release(). Creation is tried at the helper's current
     * rate, then 16000, then 8000; with a current rate of 44100 and the first two attempts
     * failing, the file is opened at 8000, so header and data agree. Errors: 610 if the file
     * cannot be opened, 608 if no recorder can be created or startRecording fails.
     */
    public final synchronized void handleBegin(String id, String directory, TrainAudioController controller) {
        Logger.log("AudioRecord", "handleMsgAudioBegin recordId= " + id);
        recordId = id;
        this.controller = controller;
        // create record: default sample rate first, then 16k, then 8k
        PcmAudioRecorderHelper helper = pcmHelper;
        RecordCallback callback = this.dataCallback;
        helper.release();
        helper.recorder = helper.createRecorder(helper.sampleRate, callback);
        Logger.log("PcmAudioRecorderHelper", "createDefRecorder");
        if (helper.recorder == null) {
            // The 16k attempt is skipped when the current rate already was 16000, and the 8k
            // attempt when it was 8000, so no rate is tried twice; helper.sampleRate keeps the
            // last rate tried.
            if (helper.sampleRate != 16000) {
                helper.sampleRate = 16000;
                helper.recorder = helper.createRecorder(helper.sampleRate, callback);
                Logger.log("PcmAudioRecorderHelper", "create16KRecorder");
            }
            if (helper.recorder == null && helper.sampleRate != 8000) {
                helper.sampleRate = 8000;
                helper.recorder = helper.createRecorder(helper.sampleRate, callback);
                Logger.log("PcmAudioRecorderHelper", "create8KRecorder");
            }
        }
        if (helper.recorder == null) {
            helper.checkRecordPermission();
            Logger.log("PcmAudioRecorderHelper", "createRecorder=null");
        }
        helper.createTime = System.currentTimeMillis();
        if (pcmHelper.recorder == null) {
            Logger.log("AudioRecord", "handleMsgAudioBegin()| createRecorder error");
        } else {
            // create successful, next we create audio file
            audioFile = fileWriter.open(directory, helper.sampleRate);
            if (audioFile == null) {
                ActionUtil.reportError(this.controller, id, "610");
                return;
            }

            boolean started = false;
            if (pcmHelper.recorder.startRecording()) {
                Logger.log("PcmAudioRecorderHelper", "startRecording" + System.currentTimeMillis());
                started = true;
            } else {
                // Undo the partial setup by closing the file just opened, dropping it and
                // releasing the recorder, then fall through to report 608.
                pcmHelper.checkRecordPermission();
                Logger.log("PcmAudioRecorderHelper", "startRecording error");
                fileWriter.close();
                audioFile = null;
                pcmHelper.release();
            }

            if (started) {
                TrainAudioController current = this.controller;
                if (current != null) {
                    current.listener.notifyRecordBegin(id);
                }
                return;
            }
        }
        // if failure, transmit error to listener
        ActionUtil.reportError(this.controller, id, "608");
    }


    static final int MSG_AUDIO_BEGIN = 1;
    static final int MSG_AUDIO_STOP = 2;
    static final int MSG_APPEND_DATA = 3;

    public AudioRecorder(Context context) {
        pcmHelper = new PcmAudioRecorderHelper(context);

        HandlerThread thread = new HandlerThread("AudioRecord");
        // 7-1 is 6, one above Thread.NORM_PRIORITY, for the looper thread that handles every
        // message.
        thread.setPriority(7-1);
        thread.start();
        this.handler = new RecordHandler(this, thread.getLooper());

        fileWriter = new AudioFileWriter();
    }

    /**
     * Used by RecordCallback to queue copied buffers as MSG_APPEND_DATA.
     */
    public final void postMessage(int what, Object obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Called on the handler thread for each data message; the writer itself ignores data while no
     * file is open.
     */
    public final void appendData(byte data[]) {
        AudioFileWriter fileWriter = this.fileWriter;
        if (fileWriter != null) {
            fileWriter.appendData(data);
        }
    }

    public boolean isRecording() {
        if (pcmHelper == null) {
            return false;
        }
        return pcmHelper.isRecording();
    }

    /**
     * Resets session state without touching the writer's file; handleStop and resetRecord close
     * the file before calling this.
     */
    public final void release() {
        Logger.log("AudioRecord", "release()");
        stopped = false;
        this.controller = null;
        pcmHelper.release();
        this.audioFile = null;
        this.recordId = null;
    }

}
