/*
 * Builds a mono 16-bit PcmRecorder on the default audio source, merging five reads per callback,
 * and holds one recorder for release and state checks. It also offers a permission check that only
 * logs. createRecorder returns the new recorder but does not store it in the recorder field.
 * release and isRecording act only on that field, so the caller must assign it for them to have
 * any effect.
 */
package app.media.record;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Process;

import app.bridge.record.RecordCallback;
import app.common.log.Logger2;

public class PcmAudioRecorderHelper {
    public Context context;
    public PcmRecorder recorder;
    public long createTime;
    
    /**
     * createRecorder takes its own sampleRate argument and does not read this field.
     */
    public int sampleRate = 16000;
    
    public PcmAudioRecorderHelper(Context context) {
        this.context = context;
    }
    
    /**
     * 获取AudioRecord ,可能由于权限不足获取不到，此时返回null
     */
    public final PcmRecorder createRecorder(int sampleRate, RecordCallback listener) {
        
        if (Logger2.debugEnabled) {
            Logger2.debug("PcmAudioRecorderHelper", "getRecorder, sampleRate is " + sampleRate);
        }
        
        PcmRecorder myRecorder = null;
        try {
            int source = AudioSources.defaultSource();
            Logger2.debug("PcmAudioRecorderHelper", "getRecorder, AudioSource is " + source);
            
            // These arguments mean one channel, 16 bits and five merged reads: at 16000 Hz each
            // read is 640 frames, or 1280 bytes (40 ms), and each callback gets 6400 bytes (200
            // ms).
            myRecorder = new PcmRecorder(source, (short) 1, (short) 16, sampleRate, 5);
            
            myRecorder.listener = listener;
            
        } catch (Exception e) {
            if (Logger2.debugEnabled) {
                Logger2.error("PcmAudioRecorderHelper", "getRecorder Exception", e);
            }
            // myRecorder is set only after the constructor returns, so a constructor failure
            // leaves it null; a non-null value is released through the recorder's handler.
            if (myRecorder != null) {
                myRecorder.scheduleStop();
                myRecorder = null;
            }
        }
        return myRecorder;
    }
    
    public void release() {
        if (recorder != null) {
            // The listener is detached first, so reads that run before the handler's release
            // message is handled no longer reach the caller.
            recorder.listener = null;
            recorder.scheduleStop();
            recorder = null;
        }
    }
    
    public boolean isRecording() {
        return recorder != null
                && recorder.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }
    
    /**
     * 录音权限的检测，未授权时只记录日志
     */
    public void checkRecordPermission() {
        // The check is for this process and uid; a denial is only logged, and nothing is requested
        // or returned.
        int ret = context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(),
                Process.myUid());
        if (ret != PackageManager.PERMISSION_GRANTED) {
            if (Logger2.debugEnabled) {
                Logger2.debug("PcmAudioRecorderHelper", "checkRecorderPermission ret = " + ret);
            }
            Logger2.info("PcmAudioRecorderHelper", "PackageManager.PERMISSION_GRANTED_NOT");
        }
    }
}
