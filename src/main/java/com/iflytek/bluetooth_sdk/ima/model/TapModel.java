/*
 * Tap strategy: after endpointing speech or cancelling recognition it also sends stopSpeech, so
 * capture stops whenever listening ends.
 */
package com.iflytek.bluetooth_sdk.ima.model;

import com.iflytek.bluetooth_sdk.ima.data.ima.IDmaCommand;

public class TapModel extends BaseModel {

    public TapModel(IDmaCommand iDmaCommand) {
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

        // The endpoint goes out before the stop request.
        stopSpeech();
    }

    @Override
    public void stopSpeechReceived() {

    }

    @Override
    public void startRecognize() {

    }

    @Override
    public void cancelRecognize() {
        stopSpeech();
    }
}
