/*
 * Stop-button handler that clears recordingStarted first, so handleRecordButton runs with that
 * flag already false.
 */
package app.device;

import android.view.View;

import com.iflytek.vassistant.ui.InteractActivity;

public class InteractStopClickListener implements View.OnClickListener {

    public final InteractActivity activity;

    public InteractStopClickListener(InteractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.recordingStarted = false;
        activity.handleRecordButton();
    }

}
