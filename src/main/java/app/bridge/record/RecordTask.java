/*
 * Carries beginRecord's arguments to the handler thread; path holds the target directory, not a
 * file path.
 */
package app.bridge.record;

import app.bridge.TrainAudioController;

public class RecordTask {
    public final String id;
    public String path;
    public final TrainAudioController callback;

    public RecordTask(String id, String path, TrainAudioController callback) {
        this.id = id;
        this.path = path;
        this.callback = callback;
    }
}
