package com.iflytek.bluetooth_sdk.ima.model;

import com.iflytek.bluetooth_sdk.ima.data.IDmaRequestCmdCallback;

/**
 * 抽象出来的手机唤醒功能接口
 */

public interface IPhoneWakeUp {

    /**
     * 获取IR开关状态
     */
    void getIrState(IDmaRequestCmdCallback callback);

    /**
     * IR开关打开或关闭时的操作
     */
    void onIREnableStateChanged(boolean isEnabled);
}
