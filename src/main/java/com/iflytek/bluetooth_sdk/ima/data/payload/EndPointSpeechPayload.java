package com.iflytek.bluetooth_sdk.ima.data.payload;

/** Payload for an EndPointSpeech command. This command has no data, so it uses the base payload. */
public class EndPointSpeechPayload extends BasePayload {
    /**
     * EndPointSpeechPayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public EndPointSpeechPayload(String requestId) {
        // Holds only the request ID, so its class alone tells which command answered.
        super(requestId);
    }
}
