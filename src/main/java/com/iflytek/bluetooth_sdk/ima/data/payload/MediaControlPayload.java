package com.iflytek.bluetooth_sdk.ima.data.payload;

/** Payload for a MediaControl command. This command has no data, so it uses the base payload. */
public class MediaControlPayload extends BasePayload {
    /**
     * MediaControlPayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public MediaControlPayload(String requestId) {
        // Only the request ID; BaseModel matches this type but reads nothing from it.
        super(requestId);
    }
}
