package com.iflytek.bluetooth_sdk.ima;

/**
 * Command types exchanged with the device; START and END bracket one recording.
 */
public enum Action {
    START, // 开始收音
    END, // 结束收音
    SYNC, // 同步
    PING, // PING
    PONG, // PONG
    DEFAULT,
    ENDPOINT, // 端上信息
    NOTIFY_SPEECH, // 设备通知语音指令结果
    FORWARD_ATCOMMAND, // 透传APP的AT指令
    GET_STATE, // 手机端获取设备状态
    SET_STATE, // 手机端设置设备状态
    TEST_WAKEUP,//模拟设备发起唤醒上报以及端上本地交互
}
