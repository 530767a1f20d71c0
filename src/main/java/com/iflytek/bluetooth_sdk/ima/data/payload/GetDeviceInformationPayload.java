package com.iflytek.bluetooth_sdk.ima.data.payload;

import app.device2.ShortcutConfig;

/** Payload for a GetDeviceInformation command. */
public class GetDeviceInformationPayload extends BasePayload {
    /** The information for the device.
     * It is used in DMA protocol for a GetDeviceInformation command.
     */
    public ShortcutConfig deviceInformation;

    /**
     * GetDeviceInformationPayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public GetDeviceInformationPayload(String requestId) {
        // deviceInformation is null until setDeviceInformation runs; reading it earlier gives
        // null.
        super(requestId);
    }

    /**
     * Gets the information for the device.
     * It is used in DMA protocol for a GetDeviceInformation command.
     *
     * @return The information for the device.
     */
    public ShortcutConfig getDeviceInformation() {
        // The field is also public, so it can change without going through the setter.
        return deviceInformation;
    }

    /**
     * Sets the information for the device.
     * It is used in DMA protocol for a GetDeviceInformation command.
     *
     * @param deviceInformation The information for the device.
     */
    public void setDeviceInformation(ShortcutConfig deviceInformation) {
        this.deviceInformation = deviceInformation;
    }
}
