package com.iflytek.bluetooth_sdk.ima.data.payload;

/** Payload for a ForwardTest command. This command has no data, so it uses the base payload. */
public class ForwardTestPayload extends BasePayload {
    /**
     * ForwardTestPayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public ForwardTestPayload(String requestId) {
        // Holds only the request ID; this subclass adds no fields of its own.
        super(requestId);
    }
}
