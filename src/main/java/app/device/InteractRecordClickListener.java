/*
 * Click handler that passes the click to handleRecordButton only while recordState is RECORDING;
 * in any other state the click does nothing.
 */
package app.device;

import android.view.View;

import com.iflytek.vassistant.ui.InteractActivity;

public class InteractRecordClickListener implements View.OnClickListener {

    public final InteractActivity activity;

    public InteractRecordClickListener(InteractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.recordState == InteractActivity.RecordState.RECORDING)
            activity.handleRecordButton();
    }

}
