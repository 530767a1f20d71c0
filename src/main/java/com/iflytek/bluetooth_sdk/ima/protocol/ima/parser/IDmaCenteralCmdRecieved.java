/*
 * Callbacks for parsed incoming commands. Five of them carry the message's request id, the decoded
 * payload where there is one, and a DmaError. onVersionVerify reports only success, and
 * onSynchronizeStateAcked reports only an error.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.parser;

import app.device2.DmaError;
import app.device2.EmptyMessage;
import app.device2.CompositeMessage;
import app.device2.Setting;

public interface IDmaCenteralCmdRecieved {

    void onSynchronizeState(String requestId, Setting state, DmaError error);

    void onStartSpeech(String requestId, CompositeMessage speech, DmaError error);

    void onStopSpeech(String requestId, DmaError error);

    void onNotifyDeviceConfiguration(String requestId, EmptyMessage configuration, DmaError error);

    void onDmaErrorCode(String requestId, DmaError error);

    /**
     * Takes a plain flag, with no request id or error object.
     */
    void onVersionVerify(boolean isSuccess);

    void onSynchronizeStateAcked(DmaError error);

}
