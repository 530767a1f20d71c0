package app.device;

import com.iflytek.vassistant.model.Error;
import com.iflytek.vassistant.ui.InteractActivity;

import i.b_2;
import i.c0;
import i.d_2;

public class ErrorCallback implements d_2<Error> {
    public ErrorCallback(InteractActivity interactActivity) {
    }

    @Override
    public void onResponse(b_2<Error> call, c0<Error> response) {
    }

    /**
     * Failures are only printed to the stack trace, and nothing is reported to the activity.
     */
    @Override
    public void onFailure(b_2<Error> call, Throwable t) {
        t.printStackTrace();
    }
}
