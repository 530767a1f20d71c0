package com.iflytek.bluetooth_sdk.ima.profile;

import java.io.Serializable;

/**
 * A headset product as the cloud describes it: the client id the headset signs in with, and the
 * picture and name the app shows. Travels inside PairedDevice through intents.
 */
public class DeviceProfile implements Serializable {

    public String mClientId;
    public String mClientImage;
    public String mClientName;

    public DeviceProfile(String clientId, String clientImage, String clientName) {
        this.mClientId = clientId;
        this.mClientImage = clientImage;
        this.mClientName = clientName;
    }
}
