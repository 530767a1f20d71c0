package com.iflytek.bluetooth_sdk.ima.data.payload;

import app.device2.SpeechSettings;

/**
 * Payload for a ProvideSpeech command.
 */
public class ProvideSpeechPayload extends BasePayload {

    /**
     * The speech settings.
     * It is used in DMA protocol for a ProvideSpeech command.
     */
    public SpeechSettings speechSettings = null;

    /**
     * ProvideSpeechPayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public ProvideSpeechPayload(String requestId) {
        // speechSettings is null after construction and holds settings only once setSpeechSettings
        // has been called.
        super(requestId);
    }

    /**
     * Gets the speech settings.
     *
     * @return The speech settings.
     */
    public SpeechSettings getSpeechSettings() {
        return speechSettings;
    }

    /**
     * Sets the speech settings.
     *
     * @param speechSettings The speech settings.
     */
    public void setSpeechSettings(SpeechSettings speechSettings) {
        // Passing null clears any settings stored earlier.
        this.speechSettings = speechSettings;
    }
}
