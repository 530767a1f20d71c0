package com.iflytek.bluetooth_sdk.ima.data.payload;

/** Payload for a NotifySpeechState command. This command has no data, so it uses the base payload. */
public class NotifySpeechStatePayload extends BasePayload {
    /**
     * NotifySpeechStatePayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public NotifySpeechStatePayload(String requestId) {
        // Carries just the request ID; the speech state itself is not kept here.
        super(requestId);
    }
}
