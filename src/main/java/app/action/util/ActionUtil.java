package app.action.util;

import app.bridge.TrainAudioController;

/**
 * The recorder's error report to the training page. Kept apart from app.base.common.util.ActionUtil,
 * whose callers must not wait on the training bridge.
 */
public class ActionUtil {

    /** Ends the controller's recording and tells the page; nothing when there is no controller. */
    public static void reportError(TrainAudioController controller, String id, String code) {
        if (controller == null) {
            return;
        }
        controller.recordId = null;
        controller.listener.notifyRecordError(id, code, "");
    }
}
