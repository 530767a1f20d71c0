package com.iflytek.home.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor home SDK's answer to the page when the music-account bind succeeds
 * (RegisterHandler12): {"status":1,"data":...}.
 */
public class OnSuccessRunnable implements Runnable {

    public final RegisterHandler12.Handler1 handler;
    public final JSONObject data;

    public OnSuccessRunnable(RegisterHandler12.Handler1 handler, JSONObject data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 1).put("data", data);
        } catch (JSONException ignored) {
        }
        handler.getFunction().onCallBack(json.toString());
    }
}
