package com.iflytek.bluetooth_sdk.ima.data.payload;

/** Payload for a StopSpeech command. This command has no data, so it uses the base payload. */
public class StopSpeechPayload extends BasePayload {
    /**
     * StopSpeechPayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public StopSpeechPayload(String requestId) {
        // Only the request ID; BaseModel's stop callback ignores the payload entirely.
        super(requestId);
    }
}
