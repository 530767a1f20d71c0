/*
 * Receives the result of a cloud authentication: either an error ID with a message, or the device
 * together with its profile, shortcut configuration and phone authentication info.
 */
package com.iflytek.bluetooth_sdk.ima;

import app.device2.ShortcutConfig;

import com.iflytek.bluetooth_sdk.ima.auth.message.PhoneAuthenticationInfo;
import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.bluetooth_sdk.ima.profile.DeviceProfile;

/**
 * 鉴权反馈监听器
 */
public interface OnCloudAuthListener {


    void onFailed(int errId, String error);//鉴权失败

    /**
     * 鉴权成功
     * @param device .
     * @param profile .
     * @param shortcut .
     * @param authenticationInfo .
     */
    void onSuccess(ScanFilterResult.BtDevice device, DeviceProfile profile, ShortcutConfig shortcut, PhoneAuthenticationInfo authenticationInfo);
}
