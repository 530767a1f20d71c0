/*
 * Stands in for one directive of the vendor speech SDK's response (com.iflytek.cyber.evs.sdk.model): its
 * name ("template.static_template", "audio_player.audio_out", ...) and its payload. The wire form is given
 * at the top of EvsClient.
 */
package com.iflytek.cyber.evs.sdk.model;

import com.alibaba.fastjson.JSONObject;

public class OsResponse {
    private final String name;
    private final JSONObject payload;

    public OsResponse(String name, JSONObject payload) {
        this.name = name;
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public JSONObject getPayload() {
        return payload;
    }
}
