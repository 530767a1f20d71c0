package com.iflytek.bluetooth_sdk.ima.data.payload;

import app.device2.DigestInfo;

/** Payload for a SignPair command. */
public class SignPairPayload extends BasePayload {
    /**
     * This is the pair information that will be signed.
     */
    public DigestInfo pairInformation;

    /**
     * SignPairPayload constructor.
     *
     * @param requestId The ID for the request associated with this payload.
     */
    public SignPairPayload(String requestId) {
        // pairInformation starts null, and this class never fills it, so whatever signs it must
        // check for that.
        super(requestId);
    }

    /**
     * Gets the pair information that will be signed.
     *
     * @return The pair information.
     */
    public DigestInfo getPairInformation() {
        return pairInformation;
    }

    /**
     * Sets the pair information that will be signed.
     *
     * @param pairInformation The pair information.
     */
    public void setPairInformation(DigestInfo pairInformation) {
        // The reference itself is stored; no copy of the DigestInfo is made.
        this.pairInformation = pairInformation;
    }
}
