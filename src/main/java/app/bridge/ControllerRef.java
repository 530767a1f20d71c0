/*
 * Wraps one fixed TrainAudioController reference, which the controller hands to its
 * PhoneStateWatcher.
 */
package app.bridge;

public class ControllerRef {
    public final TrainAudioController controller;

    public ControllerRef(TrainAudioController controller) {
        this.controller = controller;
    }
}
