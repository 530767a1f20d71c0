/*
 * Wraps one TrainAudioController reference that is fixed at construction.
 */
package app.bridge;

public class RecordCallback {
    public final TrainAudioController controller;

    public RecordCallback(TrainAudioController controller) {
        this.controller = controller;
    }
}
