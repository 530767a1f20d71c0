/*
 * Stands in for the vendor speech SDK's token store (com.iflytek.cyber.evs.sdk.auth.AuthDelegate): the
 * AuthResponse JSON kept in the preference file "com.iflytek.cyber.evs.sdk.auth.pref" under "token", where
 * DeviceAuthAgent.restoreToken copies it.
 */
package com.iflytek.cyber.evs.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;

public final class AuthDelegate {
    public static final AuthDelegate INSTANCE = new AuthDelegate();

    private static final String PREF_NAME = "com.iflytek.cyber.evs.sdk.auth.pref";
    private static final String KEY_TOKEN = "token";

    private AuthDelegate() {
    }

    /** The stored token, or null when none is stored. */
    public AuthResponse getAuthResponseFromPref(Context context) {
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, AuthResponse.class);
    }

    public void removeAuthResponseFromPref(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
    }
}
