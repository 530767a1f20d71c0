package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.MediaAction;
import app.device2.SpeechState;

import com.iflytek.bluetooth_sdk.ima.data.IDmaRequestCmdCallback;
import com.iflytek.bluetooth_sdk.ima.data.decode.IDataDecode;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;

/**
 * 数据传输代理
 */
public interface IDataProxy {

    /**
     * 开始代理
     */
    void start();

    /**
     * 停止代理
     */
    void stop();

    /**
     * 透传OTA，AT指令,Test指令
     *
     * @param data
     * @return
     */
    boolean writeData(byte[] data, int priority);

    /**
     * 发送获取签名
     *
     * @param callback
     */
    void sendSignPairCmd(IDmaRequestCmdCallback callback);

    /**
     * 发送获取设备基本信息
     *
     * @param callback
     */
    void sendGetDeviceInfoCmd(IDmaRequestCmdCallback callback);

    /**
     * 发送获取设备配置信息
     *
     * @param callback
     */
    void sendGetDeviceConfigurationCmd(IDmaRequestCmdCallback callback);

    /**
     * 发送获取布尔型状态
     *
     * @param type
     * @param callback
     */
    void sendGetStateCmd(FeatureBooleanType type, IDmaRequestCmdCallback callback);

    /**
     * 发送获取布尔型状态带签名
     *
     * @param type
     * @param signAndRand
     * @param callback
     */
    void sendGetStateCmd(FeatureBooleanType type, SignAndRand signAndRand, IDmaRequestCmdCallback callback);

    /**
     * 发送获取整型状态
     *
     * @param type
     * @param callback
     */
    void sendGetStateCmd(FeatureIntegerType type, IDmaRequestCmdCallback callback);

    /**
     * 发送布尔型状态
     *
     * @param type
     * @param value
     * @param callback
     */
    void sendSetStateCmd(FeatureBooleanType type, boolean value, IDmaRequestCmdCallback callback);

    /**
     * 发送布尔型状态带签名
     *
     * @param type
     * @param value
     * @param callback
     */
    void sendSetStateCmd(FeatureBooleanType type, boolean value, SignAndRand signAndRand, IDmaRequestCmdCallback callback);

    /**
     * 发送整型状态
     *
     * @param type
     * @param value
     * @param callback
     */
    void sendSetStateCmd(FeatureIntegerType type, int value, IDmaRequestCmdCallback callback);

    /**
     * 发送开始Provide Speech
     *
     * @param callback
     */
    void sendProvideSpeechCmd(SignAndRand signAndRand, IDmaRequestCmdCallback callback);

    /**
     * 开始收听
     */
    void startListen(IDataDecode decode);

    /**
     * 停止收听
     */
    void stopListen();

    /**
     * 发送停止Speech
     *
     * @param callback
     */
    void sendStopSpeechCmd(IDmaRequestCmdCallback callback);

    /**
     * 发送端点检测
     *
     * @param callback
     */
    void sendEndpointCmd(IDmaRequestCmdCallback callback);

    /**
     * 发送测试指令
     *
     * @param cmd
     * @param callback
     */
    void forwardTestCommand(String cmd, IDmaRequestCmdCallback callback);

    /**
     * 发送AT指令
     *
     * @param cmd
     * @param signAndRand
     * @param callback
     */
    void forwardAtCommand(String cmd, SignAndRand signAndRand, IDmaRequestCmdCallback callback);

    /**
     * 发送Notify Speech State
     *
     * @param state
     * @param callback
     */
    void notifySpeechStateCmd(SpeechState state, IDmaRequestCmdCallback callback);

    /**
     * 发送媒体播放暂停等控制
     *
     * @param state
     * @param callback
     */
    void sendMediaControl(MediaAction state, IDmaRequestCmdCallback callback);

    /**
     * 发送 heart socket
     *
     * @param callback
     */
    void sendHeartSocketCmd(IDmaRequestCmdCallback callback);
}
