/*
 * Wraps android.util.Log behind one global switch and tags each message with the calling thread's
 * id. For example, thread 12 logging "hi" produces "t-12| hi". Every level method returns at once
 * when is_debug is false. The Throwable overloads and the log and warn aliases all end in those
 * level methods, so the switch governs every path.
 */
package com.iflytek.bluetooth_sdk.ima.utils;

import android.util.Log;

public class Logger {
    /**
     * Only this flag is read by the methods here.
     */
    public static boolean is_debug = true;
    // The same switch under the names the media, recorder and bridge code read; setIsDebug sets all.
    public static boolean debug = true;
    public static boolean enabled = true;
    public static boolean debugEnabled = true;
    public static String tagPrefix = "";

    public static void d(String tag, String msg) {
        if (!is_debug) {
            return;
        }
        // String.format builds the message before Log.d is called, so the thread prefix is always
        // added ahead of the level's own tag.
        Log.d(tag, String.format("t-%d| %s", Thread.currentThread().getId(), msg));
    }

    public static void e(String tag, String msg) {
        if (!is_debug) {
            return;
        }
        Log.e(tag, String.format("t-%d| %s", Thread.currentThread().getId(), msg));
    }

    public static void i(String tag, String msg) {
        if (!is_debug) {
            return;
        }
        Log.i(tag, String.format("t-%d| %s", Thread.currentThread().getId(), msg));
    }

    /**
     * Sets all four flags together so that code reading any one of them stays in step with
     * is_debug.
     */
    public static void setIsDebug(boolean isDebug) {
        is_debug = isDebug;
        debug = isDebug;
        enabled = isDebug;
        debugEnabled = isDebug;
    }

    public static boolean isDebug() {
        return is_debug;
    }

    public static void v(String tag, String msg) {
        if (!is_debug) {
            return;
        }

        Log.v(tag, String.format("t-%d| %s", Thread.currentThread().getId(), msg));
    }

    public static void w(String tag, String msg) {
        if (!is_debug) {
            return;
        }

        Log.w(tag, String.format("t-%d| %s", Thread.currentThread().getId(), msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        if (!is_debug) {
            return;
        }
        // e.toString() is appended straight after msg with no separator, so "fail" plus an
        // IOException reads "failjava.io.IOException...".
        Log.e(tag, String.format("t-%d| %s", Thread.currentThread().getId(), msg + e.toString()));
    }

    /**
     * Passes msg + e to the two-argument form, so the exception text joins the message and is
     * gated by the same switch.
     */
    public static void d(String tag, String msg, Throwable e) {
        d(tag, msg + e);
    }

    public static void w(String tag, String msg, Throwable e) {
        w(tag, msg + e);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable e) {
        d(tag, msg + e);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable e) {
        w(tag, msg + e);
    }
}
