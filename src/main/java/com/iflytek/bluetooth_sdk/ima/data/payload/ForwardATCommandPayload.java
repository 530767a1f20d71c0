package com.iflytek.bluetooth_sdk.ima.data.payload;

/** Payload for a ForwardATCommand command. This command has no data, so it uses the base payload. */
public class ForwardATCommandPayload extends BasePayload {
    /**
     * ForwardATCommandPayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public ForwardATCommandPayload(String requestId) {
        // Only the request ID is kept; no AT command text travels in this payload.
        super(requestId);
    }
}
