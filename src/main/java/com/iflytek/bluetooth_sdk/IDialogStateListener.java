/*
 * Callback told each time the voice dialog moves between idle, listening, thinking and speaking.
 */
package com.iflytek.bluetooth_sdk;

public interface IDialogStateListener {
    enum DialogState {

        IDLE, // 空闲状态
        LISTENING,// 唤醒后，收音状态
        THINKING, // 语义理解，思考状态
        SPEAKING // 播报状态
    }

    void onDialogStateChanged(DialogState dialogState);

}
