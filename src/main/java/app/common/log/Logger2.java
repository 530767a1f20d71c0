package app.common.log;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

/**
 * Logger under the other name the recorder, bridge, upload and web view code use, with the level
 * names they call.
 */
public class Logger2 extends Logger {
    public static String tag = "";

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        e(tag, msg, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        e(tag, msg, e);
    }
}
