package com.iflytek.bluetooth_sdk.ima.model;

import app.device2.MediaAction;

import com.iflytek.bluetooth_sdk.IDialogStateListener;

/**
 * 各种唤醒方式的策略接口
 */
public interface IModelStrategy {

    /**
     * 发送media控制指令
     */
    void sendMediaControl(MediaAction action);

    /**
     * 通知音频识别服务设置音频数据传输结束
     */
    void endPointSpeech();

    /**
     * 开始音频识别
     */
    void startRecognize();

    /**
     * 取消音频识别
     */
    void cancelRecognize();

    /**
     * 通知状态改变，并执行对应操作
     */
    void notifyDialogState(IDialogStateListener.DialogState dialogState, IAudioRecognizeStateListener recognizer);

    /**
     * 收到开始语音的指令
     */
    void startSpeechReceived(boolean isReqWakeup);

    /**
     * 发送provideSpeech指令，开始音频采集
     */
    void provideSpeech();

    /**
     * 发送stopSpeech指令，停止音频采集
     */
    void stopSpeech();

    /**
     * 收到stopSpeech后的处理
     */
    void stopSpeechReceived();
}
