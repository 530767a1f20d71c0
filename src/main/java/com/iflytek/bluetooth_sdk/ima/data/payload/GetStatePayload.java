package com.iflytek.bluetooth_sdk.ima.data.payload;

import app.device2.Setting;

/** Payload for a GetState command. */
public class GetStatePayload extends BasePayload {
    /** The name-value pair of device attributes.
     * It is used in DMA protocol for a GetState command.
     */
    public Setting state;

    /**
     * GetStatePayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public GetStatePayload(String requestId) {
        // state begins null, yet BaseModel and PhoneWakeUpModel read getState().getIntegerValue or
        // getBooleanValue directly, so it must be set before the callback fires.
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
