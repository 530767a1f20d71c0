/*
 * Phone wake-up strategy: speech is endpointed through the command, and the device's IR_ENABLED
 * setting switches audio capture on or off. getIrState reads that boolean with a GetState request.
 * When ConnectionStateEngine reports IR mode, the value goes to onIREnableStateChanged, which
 * sends provideSpeech for true and stopSpeech for false, and the caller then receives the same
 * payload. startSpeechReceived, stopSpeechReceived, startRecognize and cancelRecognize do nothing
 * here, so in notifyDialogState the only transition with an effect is the endpointSpeech sent when
 * listening ends.
 */
package com.iflytek.bluetooth_sdk.ima.model;

import app.device2.Setting;

import com.iflytek.bluetooth_sdk.ima.ConnectionStateEngine;
import com.iflytek.bluetooth_sdk.ima.data.IDmaRequestCmdCallback;
import com.iflytek.bluetooth_sdk.ima.data.ima.IDmaCommand;
import com.iflytek.bluetooth_sdk.ima.data.payload.BasePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.GetStatePayload;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;

public class PhoneWakeUpModel extends BaseModel implements IPhoneWakeUp {

    public static final String TAG = "PhoneWakeUpModel";

    public PhoneWakeUpModel(IDmaCommand iDmaCommand) {
        super(iDmaCommand);
    }

    @Override
    public void startSpeechReceived(boolean isReqWakeup) {

    }

    @Override
    public void endPointSpeech() {
        if (iDmaCommand != null) {
            iDmaCommand.endpointSpeech();
        }
    }

    @Override
    public void stopSpeechReceived() {

    }

    @Override
    public void startRecognize() {

    }

    @Override
    public void cancelRecognize() {

    }

    @Override
    public void getIrState(final IDmaRequestCmdCallback callback) {

        // With no command the caller's callback is never invoked.
        if (iDmaCommand == null) {
            return;
        }

        // 发送获取IR_ENABLED状态的命令，判断返回的值
        iDmaCommand.getState(FeatureBooleanType.IR_ENABLED, new IDmaRequestCmdCallback() {
            @Override
            public void callback(BasePayload payload) {

                // Any other reply type is dropped, and neither capture nor the caller's callback
                // is touched.
                if (payload instanceof GetStatePayload) {

                    GetStatePayload getStatePayload = (GetStatePayload) payload;
                    Setting setting = getStatePayload.getState();
                    boolean isIrEnable = setting.getBooleanValue();

                    // Outside IR mode the value is read and forwarded, but capture is left as it
                    // is.
                    if (ConnectionStateEngine.getInstance().isIrMode()) {
                        // 当前处于IR模式，开始或停止音频采集
                        onIREnableStateChanged(isIrEnable);
                    }

                    if (callback != null) {
                        callback.callback(payload);
                    }
                }
            }
        });
    }

    @Override
    public void onIREnableStateChanged(boolean isEnabled) {
        // Each call sends a command whatever the current capture state, so two true values send
        // provideSpeech twice.
        if (isEnabled) {
            // 开始音频采集，发送provideSpeech
            provideSpeech();
        } else {
            // 停止音频采集，发送stopSpeech
            stopSpeech();
        }
    }
}
