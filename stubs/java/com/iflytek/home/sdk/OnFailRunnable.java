package com.iflytek.home.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor home SDK's answer to the page when the music-account bind fails
 * (RegisterHandler12): {"status":0,"message":...}.
 */
public class OnFailRunnable implements Runnable {

    public final RegisterHandler12.Handler1 handler;
    public final String message;

    public OnFailRunnable(RegisterHandler12.Handler1 handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 0).put("message", message);
        } catch (JSONException ignored) {
        }
        handler.getFunction().onCallBack(json.toString());
    }
}
