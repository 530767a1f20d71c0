package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.SpeechSettings;

import com.iflytek.bluetooth_sdk.ima.channel.IChannelDataObserver;

/**
 * 中心下发指令接口
 *
 */
public interface IDataGateway extends IDmaCommand {

    /**
     * 设置音频收听状态
     */
    void setSync();

    /**
     * 是否已经交换过协议版本
     *
     * @return
     */
    boolean hasVersionExchanged();

    /**
     * 设置配对签名信息
     *
     * @param signAndRand
     */
    void setSignAndRand(SignAndRand signAndRand);

    /**
     * 音频流是否在运行中
     *
     * @return
     */
    boolean isSpeechStreamRunning();

    /**
     * 清除已排队的音频数据
     */
    void clearCachePcmData();

    /**
     * 获取数据接收观察者
     *
     * @return
     */
    IChannelDataObserver getDataObserver();

    /**
     * 开始收听
     *
     * @param speechSettings
     */
    void startListen(SpeechSettings speechSettings);

    /**
     * 停止收听
     */
    void stopListen();

    /**
     * 断开连接
     */
    void disconnect();
}
