package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.MediaAction;
import app.device2.SpeechState;

import com.iflytek.bluetooth_sdk.ima.data.IDmaRequestCmdCallback;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;

/**
 * 中心下发指令接口
 *
 */
public interface IDmaCommand {

    /**
     * 获取签名配对
     *
     * @param callback
     */
    void signPair(IDmaRequestCmdCallback callback);

    /**
     * 获取设备基本信息
     *
     * @param callback
     */
    void getDeviceInformation(IDmaRequestCmdCallback callback);

    /**
     * 获取配置信息
     *
     * @param callback
     */
    void getDeviceConfiguration(IDmaRequestCmdCallback callback);

    /**
     * 获取布尔值状态
     *
     * @param type
     * @param callback
     */
    void getState(FeatureBooleanType type, IDmaRequestCmdCallback callback);

    /**
     * 获取布尔值状态，需签名
     *
     * @param type
     * @param callback
     */
    void getStateWithSign(FeatureBooleanType type, IDmaRequestCmdCallback callback);

    /**
     * 获取整型
     *
     * @param type
     * @param callback
     */
    void getState(FeatureIntegerType type, IDmaRequestCmdCallback callback);

    /**
     * 设置布尔值状态
     *
     * @param type
     * @param enabled
     * @param callback
     */
    void setState(FeatureBooleanType type, boolean enabled, IDmaRequestCmdCallback callback);

    /**
     * 设置布尔值状态，需签名
     *
     * @param type
     * @param enabled
     * @param callback
     */
    void setStateWithSign(FeatureBooleanType type, boolean enabled, IDmaRequestCmdCallback callback);

    /**
     * 设置整型值状态
     *
     * @param type
     * @param value
     * @param callback
     */
    void setState(FeatureIntegerType type, int value, IDmaRequestCmdCallback callback);

    /**
     * 提供收听
     */
    void provideSpeech();

    /**
     * 停止收听
     *
     * @param callback
     */
    void stopSpeech(IDmaRequestCmdCallback callback);

    /**
     * 端点检测
     */
    void endpointSpeech();

    /**
     * 转发测试指令
     *
     * @param cmd
     * @param callback
     */
    void forwardTestCommand(String cmd, IDmaRequestCmdCallback callback);

    /**
     * 转发AT指令
     *
     * @param cmd
     * @param callback
     */
    void forwardAtCommand(String cmd, IDmaRequestCmdCallback callback);

    /**
     * 通知设备Speech端的传输状态
     *
     * @param speechState
     * @param callback
     */
    void notifySpeechState(SpeechState speechState, IDmaRequestCmdCallback callback);

    /**
     * 发送媒体播放暂停等控制
     *
     * @param state
     * @param callback
     */
    void sendMediaControl(MediaAction state, IDmaRequestCmdCallback callback);

    /**
     * 发送 heart socket
     */
    void heartSocket();
}
