package com.iflytek.bluetooth_sdk.ima.data.payload;

/** A command payload */
public abstract class BasePayload {
    /**
     * ID for the request associated with this payload.
     */
    public String requestId;

    /**
     * BasePayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public BasePayload(String requestId) {
        // The ID is stored exactly as given; nothing here checks it, so a null ID is kept and
        // returned.
        this.requestId = requestId;
    }

    /**
     * Gets the ID for the request associated with this payload.
     *
     * @return The ID for the request associated with this payload.
     */
    public String getRequestId() {
        return requestId;
    }
}
