/*
 * Wraps Android SharedPreferences in static getters and setters. The overloads without a file name
 * forward to PREF_NAME; the others open the named file in MODE_PRIVATE on every call. Writes go
 * through apply(), so they reach memory at once and disk later, with no result reported.
 */
package com.iflytek.bluetooth_sdk.ima.utils;

import android.content.Context;

public class BtPrefUtil {

    public static final String PREF_NAME = "com.iflytek.bluetooth_sdk.pref";

    public static boolean getBoolean(Context context, String key, boolean defVal) {
        return getBoolean(context, PREF_NAME, key, defVal);
    }

    public static int getInt(Context context, String key, int defVal) {
        return getInt(context, PREF_NAME, key, defVal);
    }

    public static String getString(Context context, String key, String defVal) {
        return getString(context, PREF_NAME, key, defVal);
    }

    /**
     * True whatever type the stored value has.
     */
    public static boolean has(Context context, String key) {
        return has(context, PREF_NAME, key);
    }

    public static void remove(Context context, String key) {
        remove(context, PREF_NAME, key);
    }

    /**
     * Clears only the default file; other preference files are untouched.
     */
    public static void removeAll(Context context) {
        removeAll(context, PREF_NAME);
    }

    /**
     * The static type of val picks the String, int or boolean setter below.
     */
    public static void set(Context context, String key, String val) {
        set(context, PREF_NAME, key, val);
    }

    public static void set(Context context, String key, int val) {
        set(context, PREF_NAME, key, val);
    }

    public static void set(Context context, String key, boolean val) {
        set(context, PREF_NAME, key, val);
    }

    /**
     * Returns defVal when the key is missing; a key stored under another type throws
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String prefName, String key, boolean defVal) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defVal);
    }

    public static int getInt(Context context, String prefName, String key, int defVal) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, defVal);
    }

    /**
     * defVal, which may be null, is returned only when the key is missing.
     */
    public static String getString(Context context, String prefName, String key, String defVal) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defVal);
    }

    public static boolean has(Context context, String prefName, String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).contains(key);
    }

    public static void remove(Context context, String prefName, String key) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void removeAll(Context context, String prefName) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Each call opens its own editor and applies one change, so several values are written as
     * separate edits.
     */
    public static void set(Context context, String prefName, String key, String val) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, val).apply();
    }

    public static void set(Context context, String prefName, String key, int val) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, val).apply();
    }

    public static void set(Context context, String prefName, String key, boolean val) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, val).apply();
    }
}
