package com.iflytek.bluetooth_sdk.ima.data.payload;

import app.device2.Setting;

/** Payload for a SetState command. */
public class SetStatePayload extends BasePayload {
    /** The name-value pair of device attributes.
     * It is used in DMA protocol for a SetState command.
     */
    public Setting state;

    /**
     * SetStatePayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public SetStatePayload(String requestId) {
        // state starts null and is filled only through setState or the public field, so check it
        // before reading values.
        super(requestId);
    }

    /**
     * Gets the name-value pair of device attributes.
     *
     * @return The name-value pair of device attributes.
     */
    public Setting getState() {
        return state;
    }

    /**
     * Sets the name-value pair of device attributes.
     *
     * @param state The name-value pair of device attributes.
     */
    public void setState(Setting state) {
        this.state = state;
    }
}
