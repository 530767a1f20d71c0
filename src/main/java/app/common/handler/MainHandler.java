package app.common.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper that background work posts its UI steps to.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
