/*
 * Stands in for the vendor speech SDK's template agent (com.iflytek.cyber.evs.sdk.agent.Template): EvsClient
 * hands it every "template.*" directive, and it reports a selected card element back to the speech service.
 */
package com.iflytek.cyber.evs.sdk.agent;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cyber.evs.sdk.RequestSender;

public abstract class Template {
    private RequestSender client;

    public final void setEvsClient(RequestSender client) {
        this.client = client;
    }

    /** A "template.*" directive (e.g. template.playing_template), on the main thread, payload as JSON text. */
    public void onTemplateDirective(String name, String payload) {
    }

    public void sendElementSelected(String templateId, String elementId) {
        if (client != null) {
            client.sendRequest("template.element_selected",
                    new JSONObject().fluentPut("template_id", templateId).fluentPut("element_id", elementId));
        }
    }
}
