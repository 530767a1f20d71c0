/*
 * Stands in for the vendor speech SDK's response body (com.iflytek.cyber.evs.sdk.model.OsResponseBody): the
 * directives of one message from the speech service, {"responses":[{"name":..., "payload":{...}}, ...]}.
 */
package com.iflytek.cyber.evs.sdk.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OsResponseBody {
    public static final Companion Companion = new Companion();

    private final List<OsResponse> responses;

    public OsResponseBody(List<OsResponse> responses) {
        this.responses = responses;
    }

    public List<OsResponse> getResponses() {
        return responses;
    }

    public static final class Companion {
        private Companion() {
        }

        public OsResponseBody fromJSONObject(JSONObject json) {
            List<OsResponse> list = new ArrayList<>();
            JSONArray array = json.getJSONArray("responses");
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONObject payload = item.getJSONObject("payload");
                list.add(new OsResponse(item.getString("name"), payload != null ? payload : new JSONObject()));
            }
            return new OsResponseBody(list);
        }
    }
}
