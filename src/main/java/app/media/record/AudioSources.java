package app.media.record;

import android.media.MediaRecorder;

/**
 * The audio source PcmAudioRecorderHelper records from.
 */
public class AudioSources {

    public static int defaultSource() {
        return MediaRecorder.AudioSource.MIC;
    }
}
