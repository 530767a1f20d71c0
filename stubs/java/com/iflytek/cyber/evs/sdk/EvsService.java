/*
 * Stands in for the vendor speech SDK's service host (com.iflytek.cyber.evs.sdk.EvsService): a Service that holds
 * an EvsClient from onCreate to onDestroy and hears its callbacks; the subclass may supply the template agent.
 */
package com.iflytek.cyber.evs.sdk;

import android.app.Service;

import com.iflytek.cyber.evs.sdk.agent.Recognizer;
import com.iflytek.cyber.evs.sdk.agent.Template;

public abstract class EvsService extends Service {
    private EvsClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        client = new EvsClient(this, null) {
            @Override
            public Template overrideTemplate() {
                return EvsService.this.overrideTemplate();
            }

            @Override
            public void onConnectFailed(Throwable throwable) {
                EvsService.this.onConnectFailed(throwable);
            }

            @Override
            public void onError(int code, String message) {
                EvsService.this.onError(code, message);
            }

            @Override
            public void onEvsConnected() {
                EvsService.this.onEvsConnected();
            }

            @Override
            public void onEvsDisconnected(int code, String message, boolean reconnect) {
                EvsService.this.onEvsDisconnected(code, message, reconnect);
            }

            @Override
            public void onRequestRaw(Object request) {
                EvsService.this.onRequestRaw(request);
            }

            @Override
            public void onResponsesRaw(String json) {
                EvsService.this.onResponsesRaw(json);
            }
        };
    }

    @Override
    public void onDestroy() {
        client.destroy();
        super.onDestroy();
    }

    public Recognizer getRecognizer() {
        return client.getRecognizer();
    }

    public Template overrideTemplate() {
        return null;
    }

    public void onConnectFailed(Throwable throwable) {
    }

    public void onError(int code, String message) {
    }

    public void onEvsConnected() {
    }

    public void onEvsDisconnected(int code, String message, boolean reconnect) {
    }

    public void onRequestRaw(Object request) {
    }

    public void onResponsesRaw(String json) {
    }
}
