/*
 * Stands in for the vendor speech SDK's app-action agent (com.iflytek.cyber.evs.sdk.agent.AppAction): EvsClient
 * hands it "app_action.check" and "app_action.execute" and sends back what they return; the foreground app and
 * the supported types go out in each request's context.
 */
package com.iflytek.cyber.evs.sdk.agent;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cyber.evs.sdk.utils.AppUtil;

import java.util.Arrays;
import java.util.List;

public abstract class AppAction {
    /** failure_code by index: 1 no intent, 2 app missing or of another version, 3 not supported or failed. */
    private static final List<String> CODES =
            Arrays.asList("UNKNOWN", "INTENT_NOT_FOUND", "APP_NOT_AVAILABLE", "EXECUTE_FAILED");

    public abstract JSONObject check(JSONObject payload);

    public abstract boolean execute(JSONObject payload, JSONObject result);

    public abstract AppUtil.AppInfo getForegroundApp();

    public abstract List<String> getSupportedExecute();

    public List<String> getCodeMap() {
        return CODES;
    }
}
