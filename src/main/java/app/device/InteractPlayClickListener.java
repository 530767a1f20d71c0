package app.device;

import android.view.View;

import com.iflytek.vassistant.ui.InteractActivity;

public class InteractPlayClickListener implements View.OnClickListener {

    public final InteractActivity activity;

    public InteractPlayClickListener(InteractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // connect() is called only while isConnected() is false and isConnecting() is false.
        if(!activity.devicePanel.isConnected() && !activity.devicePanel.isConnecting())
            activity.devicePanel.connect();
    }

}
