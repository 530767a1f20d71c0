/*
 * Part of the vendor speech SDK stand-in: how the agents send requests to the speech service. EvsClient does
 * it (names, payloads and request_id rules at the top of EvsClient).
 */
package com.iflytek.cyber.evs.sdk;

import com.alibaba.fastjson.JSONObject;

public interface RequestSender {

    /** Sends a request with a new request_id and returns that id. */
    String sendRequest(String name, JSONObject payload);

    /** Sends a request that belongs to an earlier one (audio_data, audio_end). */
    void sendRequest(String name, JSONObject payload, String requestId);
}
