/*
 * Next-button handler that moves from SelectDevActivity to InteractActivity with a left-swipe
 * transition and then finishes the selection screen.
 */
package app.device;

import android.content.Intent;
import android.view.View;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.ui.InteractActivity;
import com.iflytek.vassistant.ui.SelectDevActivity;

public class SelectDevNextClickListener implements View.OnClickListener {

    public final SelectDevActivity activity;

    public SelectDevNextClickListener(SelectDevActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent interactIntent = new Intent();
        interactIntent.setClass(activity, InteractActivity.class);
        activity.startActivity(interactIntent);
        // The transition call has to follow startActivity directly to apply to this switch of
        // screens.
        activity.overridePendingTransition(
                R.anim.activity_swipe_left_in,
                R.anim.activity_swipe_left_out
        );
        // Finishing removes the selection screen from the back stack, so Back in InteractActivity
        // does not return to it.
        activity.finish();
    }

}
