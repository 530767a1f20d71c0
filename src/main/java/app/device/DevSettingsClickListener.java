/*
 * Click handler that opens the activity's unpair dialog.
 */
package app.device;

import android.view.View;

import com.iflytek.vassistant.ui.DevSettingsActivity;

public class DevSettingsClickListener implements View.OnClickListener {

    public final DevSettingsActivity activity;

    public DevSettingsClickListener(DevSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The isShowing check stops a second click from calling show() on a dialog that is already
        // on screen.
        if(!activity.unpairDialog.isShowing())
            activity.unpairDialog.show();
    }

}
