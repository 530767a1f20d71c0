/*
 * Callback contract carrying audio data, OTA and sync notices, recording state and errors, plus
 * outgoing commands.
 */
package com.iflytek.bluetooth_sdk.ima.data;

import com.iflytek.bluetooth_sdk.ima.channel.ImaError;

public interface IDataCustomer {
    void onAudioData(byte[] data, int length); // 语音数据

    void onOTAMode();

    void onSyncHappened();

    void onRecordingStateChanged(boolean start); // 录音状态回调
    
    void onError(ImaError error); // 错误回调

    void sendCommand(byte[] command); // 发送基础命令
}
