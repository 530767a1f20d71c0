/*
 * Stands in for the vendor speech SDK's recognizer agent (com.iflytek.cyber.evs.sdk.agent.Recognizer): sends typed
 * queries ("recognizer.text_in") and spoken ones ("recognizer.audio_in", then the audio as "recognizer.audio_data",
 * then "recognizer.audio_end"). The audio comes from the phone's microphone (AudioRecord, 16 kHz 16-bit mono) with
 * SOURCE_INNER, or from write() with SOURCE_OUTTER (the headset). A capture ends on the service's
 * "recognizer.stop_capture", on requestCancel() or on the next sendAudioIn(); the service's recognized text comes
 * back as "recognizer.intermediate_text". Callbacks run on the main thread.
 */
package com.iflytek.cyber.evs.sdk.agent;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cyber.evs.sdk.RequestSender;

public abstract class Recognizer {

    public enum RecordSource {
        SOURCE_INNER, SOURCE_OUTTER
    }

    public interface RecognizerCallback {
        /** fromVoiceFilter: the audio comes from outside the phone (SOURCE_OUTTER), which must now provide it. */
        void onRecognizeStarted(boolean fromVoiceFilter);

        void onIntermediateText(String text);

        void onRecognizeStopped();

        void onBackgroundRecognizeStateChanged(boolean enabled);
    }

    private static final int SAMPLE_RATE = 16000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RequestSender client;
    private volatile RecognizerCallback callback;
    private volatile RecordSource source = RecordSource.SOURCE_INNER;
    /** request_id of the capture in progress, null when idle. */
    private volatile String captureId;

    public final void setEvsClient(RequestSender client) {
        this.client = client;
    }

    public void setRecordSource(RecordSource source) {
        this.source = source;
    }

    public boolean isRecording() {
        return captureId != null;
    }

    public void setRecognizerCallback(RecognizerCallback callback) {
        this.callback = callback;
    }

    public void removeRecognizerCallback() {
        this.callback = null;
    }

    /** replyKey and extra (both optional) are added to the request's payload. */
    public void sendTextIn(String query, String replyKey, JSONObject extra) {
        JSONObject payload = new JSONObject().fluentPut("query", query);
        if (!TextUtils.isEmpty(replyKey)) {
            payload.put("reply_key", replyKey);
        }
        if (extra != null) {
            payload.putAll(extra);
        }
        client.sendRequest("recognizer.text_in", payload);
    }

    /** Starts a spoken query; key:value (when key is not empty) and extra are added to its payload. */
    public void sendAudioIn(String key, String value, JSONObject extra) {
        endCapture(false);
        JSONObject payload = new JSONObject().fluentPut("format", "L16_16000_MONO");
        if (!TextUtils.isEmpty(key)) {
            payload.put(key, value);
        }
        if (extra != null) {
            payload.putAll(extra);
        }
        final String id = client.sendRequest("recognizer.audio_in", payload);
        captureId = id;
        final boolean outer = source == RecordSource.SOURCE_OUTTER;
        mainHandler.post(() -> {
            RecognizerCallback cb = callback;
            if (cb != null) cb.onRecognizeStarted(outer);
        });
        if (!outer) {
            new Thread(() -> recordMicrophone(id), "Recognizer-mic").start();
        }
    }

    /** Audio from outside the phone; used only while a SOURCE_OUTTER capture is in progress. */
    public void write(byte[] data, int size) {
        String id = captureId;
        if (id != null && source == RecordSource.SOURCE_OUTTER && size > 0) {
            sendAudio(id, data, size);
        }
    }

    public void requestCancel() {
        endCapture(true);
    }

    /** "recognizer.stop_capture" from the service. */
    public void stopCapture() {
        endCapture(false);
    }

    /** "recognizer.intermediate_text" from the service. */
    public void handleText(String text) {
        RecognizerCallback cb = callback;
        if (cb != null) cb.onIntermediateText(text);
    }

    private synchronized void endCapture(boolean cancel) {
        String id = captureId;
        if (id == null) {
            return;
        }
        captureId = null;
        client.sendRequest("recognizer.audio_end", new JSONObject().fluentPut("cancel", cancel), id);
        mainHandler.post(() -> {
            RecognizerCallback cb = callback;
            if (cb != null) cb.onRecognizeStopped();
        });
    }

    private void sendAudio(String id, byte[] data, int size) {
        client.sendRequest("recognizer.audio_data",
                new JSONObject().fluentPut("audio", Base64.encodeToString(data, 0, size, Base64.NO_WRAP)), id);
    }

    private void recordMicrophone(String id) {
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        byte[] buffer = new byte[3200];
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, buffer.length * 2));
        try {
            record.startRecording();
            while (id.equals(captureId)) {
                int n = record.read(buffer, 0, buffer.length);
                if (n < 0) {
                    break;
                }
                if (n > 0 && id.equals(captureId)) {
                    sendAudio(id, buffer, n);
                }
            }
        } catch (RuntimeException e) {
            android.util.Log.w("Recognizer", "microphone failed", e);
        } finally {
            record.release();
        }
        if (id.equals(captureId)) {
            endCapture(true);
        }
    }
}
