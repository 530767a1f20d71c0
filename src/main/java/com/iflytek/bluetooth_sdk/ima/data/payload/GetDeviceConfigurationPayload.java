package com.iflytek.bluetooth_sdk.ima.data.payload;

import app.device2.Flags;

/** Payload for a GetDeviceConfiguration command. */
public class GetDeviceConfigurationPayload extends BasePayload {
    /** The configuration for the device.
     * It is used in DMA protocol for a GetDeviceConfiguration command.
     */
    public Flags deviceConfiguration;

    /**
     * GetDeviceConfigurationPayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public GetDeviceConfigurationPayload(String requestId) {
        // deviceConfiguration stays null until setDeviceConfiguration is called, so readers must
        // handle a null Flags value.
        super(requestId);
    }

    /**
     * Gets the configuration for the device.
     *
     * @return The configuration for the device.
     */
    public Flags getDeviceConfiguration() {
        // Returns the field itself, not a copy.
        return deviceConfiguration;
    }

    /**
     * Sets the configuration for the device.
     *
     * @param deviceConfiguration The configuration for the device.
     */
    public void setDeviceConfiguration(Flags deviceConfiguration) {
        this.deviceConfiguration = deviceConfiguration;
    }
}
