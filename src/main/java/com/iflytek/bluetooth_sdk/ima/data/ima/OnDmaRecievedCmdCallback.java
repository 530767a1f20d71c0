package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.CompositeMessage;
import app.device2.DmaError;

/**
 * Callbacks for device-side state changes, speech start and stop, errors, OTA state and protocol
 * version checks. onStopSpeechReceived carries no payload.
 */
public interface OnDmaRecievedCmdCallback {

    /**
     * 回调拾音服务状态
     *
     * @param fmState
     */
    void onFMStateChanged(int fmState);

    /**
     * 回调A2DP连接状态
     *
     * @param a2dpConnect
     */
    void onA2dpConnectStateChanged(boolean a2dpConnect);

    /**
     * 回调IR开关状态
     *
     * @param irEnable
     */
    void onIREnableStateChanged(boolean irEnable);

    /**
     * 回调命令服务信息
     *
     * @param message
     */
    void onStartSpeechReceived(CompositeMessage message);

    /**
     * 回调中止命令服务信息
     *
     */
    void onStopSpeechReceived();

    /**
     * 回调错误信息
     *
     * @param content   描述
     * @param dmaError  错误对象
     */
    void onDmaError(String content,DmaError dmaError);

    /**
     * 回调OTA状态信息
     *
     * @param otaState  OTA状态
     */
    void onOTAStateChanged(boolean otaState);

    /**
     * 回调版本校验通信协议成功
     *
     * @param success
     */
    void onVersionVerify(boolean success);
}
