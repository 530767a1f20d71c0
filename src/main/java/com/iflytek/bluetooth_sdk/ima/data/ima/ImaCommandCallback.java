package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.CompositeMessage;
import app.device2.DigestInfo;
import app.device2.DmaError;
import app.device2.Flags;
import app.device2.Setting;
import app.device2.ShortcutConfig;
import app.device2.SpeechSettings;

/**
 * 中心下发指令回调
 *
 */
public interface ImaCommandCallback {


    /**
     * 设备返回错误码
     *
     * @param errCode
     */
    void onDmaError(String requestId, DmaError errCode);

    /**
     * 接收到获取基础信息返回
     *
     * @param deviceInfo
     */
    void onDeviceInformationReceived(ShortcutConfig deviceInfo);

    /**
     * 接收到配置信息返回
     *
     * @param config
     */
    void onDeviceConfigrationReceived(Flags config);


    /**
     * 接收到签名配对返回
     *
     * @param sign
     */
    void onSignPairAckRecieved(DigestInfo sign);

    /**
     * 接收到获取状态返回
     *
     * @param state
     */
    void onGetStateReceived(Setting state);


    /**
     * Provide Speech 返回
     *
     * @param settings
     */
    void onProvideSpeechAcked(SpeechSettings settings);

    /**
     * 接收到状态同步通知返回
     *
     * @param setting
     */
    void onSynchronizeStateReceived(Setting setting);

    /**
     * 接收到START SPEECH返回
     */
    void onStartSpeechReceived(CompositeMessage startSpeech);

    /**
     * 接收到STOP SPEECH返回
     */
    void onStopSpeechReceived();

}
