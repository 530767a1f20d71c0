/*
 * Receives an authentication result: the phone's response data on success, or a state code and
 * message on failure.
 */
package com.iflytek.bluetooth_sdk.ima.auth.interfaces;

import com.iflytek.bluetooth_sdk.ima.auth.message.PhoneAuthenticationInfo;

public interface IAuthenticationCallback {

    void onSuccess(PhoneAuthenticationInfo phoneAuthenticateInfo);
    void onFailed(int stateCode,String exceptionMessage);
}
