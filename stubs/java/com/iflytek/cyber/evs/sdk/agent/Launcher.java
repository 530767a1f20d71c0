/*
 * Stands in for the vendor speech SDK's launcher agent (com.iflytek.cyber.evs.sdk.agent.Launcher): EvsClient
 * hands it the "launcher.start_activity" and "launcher.back" directives and sends back what the callback reports.
 */
package com.iflytek.cyber.evs.sdk.agent;

public abstract class Launcher {

    public interface ExecuteCallback {
        void onSuccess(String feedback);

        void onFailed(String code, String message);
    }

    public abstract void back(ExecuteCallback callback);

    public abstract boolean startActivity(String page, ExecuteCallback callback);
}
