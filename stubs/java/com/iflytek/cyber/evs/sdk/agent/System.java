/*
 * Stands in for the vendor speech SDK's system agent (com.iflytek.cyber.evs.sdk.agent.System): EvsClient hands it
 * the "system.*" directives. (Inside this package the name hides java.lang.System.)
 */
package com.iflytek.cyber.evs.sdk.agent;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public abstract class System {

    /** payload: {code, message} */
    public void onError(JSONObject payload) {
        Log.w("System", "speech service error: " + payload);
    }

    public abstract void onUpdateDeviceModes(JSONObject payload);

    public abstract void onPowerOff(JSONObject payload);

    public abstract void onDeviceModeChanged(boolean enabled);

    public abstract void updateSoftware();

    public abstract void checkSoftWareUpdate();

    public abstract void onPing(long timestamp);
}
