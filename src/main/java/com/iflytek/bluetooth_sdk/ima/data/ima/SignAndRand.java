/*
 * Carries the signing inputs of one command. ImaDataProxy puts rand in the packet; when
 * enableAdvancedSecurity is true, it hashes sign with the command's UUID and type using
 * signMethod, and otherwise sends sign unchanged.
 */
package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.SignMethod;

public class SignAndRand {

    public String rand;

    public String sign;

    public SignMethod signMethod;

    public boolean enableAdvancedSecurity;

    public SignAndRand(String rand, String sign, SignMethod signMethod, boolean enableAdvancedSecurity) {
        this.rand = rand;
        this.sign = sign;
        this.signMethod = signMethod;
        this.enableAdvancedSecurity = enableAdvancedSecurity;
    }

    public String getRand() {
        return rand;
    }

    public String getSign() {
        return sign;
    }

    public SignMethod getSignMethod() {
        return signMethod;
    }

    public boolean isEnableAdvancedSecurity() {
        return enableAdvancedSecurity;
    }
}
