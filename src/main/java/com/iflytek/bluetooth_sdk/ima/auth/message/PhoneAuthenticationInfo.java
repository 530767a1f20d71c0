/*
 * Holds the phone's reply to device authentication, a random value and a signature, which is
 * handed to the success callback.
 */
package com.iflytek.bluetooth_sdk.ima.auth.message;

import androidx.annotation.Keep;

/**
 * 手机响应认证内容
 */
@Keep
public class PhoneAuthenticationInfo {
    public String rand;
    public String sign;

    /**
     * Leaves both fields null until the setters assign them.
     */
    public PhoneAuthenticationInfo(){}

    public PhoneAuthenticationInfo(String rand,String sign) {
        this.rand = rand;
        this.sign = sign;
    }

    public String getRand() {
        return rand;
    }

    public String getSign() {
        return sign;
    }

    public void setRand(String rand) {
        this.rand = rand;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
