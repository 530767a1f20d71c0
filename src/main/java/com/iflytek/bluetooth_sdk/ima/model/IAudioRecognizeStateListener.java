/*
 * Callbacks that BaseModel.notifyDialogState calls when recognition starts, ends or is cancelled.
 */
package com.iflytek.bluetooth_sdk.ima.model;

public interface IAudioRecognizeStateListener {

    /**
     * 处理endPointSpeech指令，当数据传输结束时
     */
    void endRecognize();

    /**
     * 处理cancelRecognize指令
     */
    void cancelRecognize();

    /**
     * 处理startRecognize
     */
    void startRecognize();
}
