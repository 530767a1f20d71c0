/*
 * Receives AudioRecord's periodic callbacks and reads one chunk under the shared lock while the
 * read loop is inactive, so capture continues before the loop starts or after it stops. Marker
 * callbacks do nothing.
 */
package app.media.record;

import android.media.AudioRecord;

public class RecordPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
    public final PcmRecorder recorder;
    
    public RecordPositionListener(PcmRecorder recorder) {
        this.recorder = recorder;
    }
    
    @Override
    public void onPeriodicNotification(AudioRecord audioRecord) {
        // These checks are made without the lock; readChunk itself returns at once if audioRecord
        // was released meanwhile.
        if (recorder.audioRecord != null && !recorder.isReading) {
            synchronized (PcmRecorder.LOCK) {
                this.recorder.readChunk();
            }
        }
    }
    
    @Override
    public void onMarkerReached(AudioRecord audioRecord) {
    }
}
