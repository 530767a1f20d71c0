/*
 * Callbacks for the side that sends device queries and speech commands. Eleven methods named
 * ...Acked deliver the decoded reply payload and a DmaError. onSynchronizeState, onStartSpeech and
 * onStopSpeech carry a request id for a message initiated by the other side.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.parser;

import app.device2.DmaError;
import app.device2.EmptyMessage;
import app.device2.Flags;
import app.device2.DigestInfo;
import app.device2.ShortcutConfig;
import app.device2.Setting;
import app.device2.SpeechSettings;
import app.device2.CompositeMessage;

public interface IDmaCenteralResponse {

    void onGetDeviceInformationAcked(ShortcutConfig deviceInfo, DmaError error);

    void onGetDeviceConfigurationAcked(Flags configuration, DmaError error);

    void onSynchronizeState(String requestId, Setting state, DmaError error);

    void onSynchronizeStateAcked(DmaError error);

    void onStartSpeech(String requestId, CompositeMessage compositeMessage, DmaError error);

    void onStopSpeech(String requestId, DmaError error);

    void onStopSpeechAcked(DmaError error);

    void onNotifySpeechStateAcked(String state, DmaError error);

    /**
     * The first argument is named type here, while the matching method in IDmaCenteralCmdRecieved
     * names it requestId.
     */
    void onNotifyDeviceConfiguration(String type, EmptyMessage config, DmaError error);

    /**
     * Delivers the nonce with the returned digest.
     */
    void onSignPairAcked(String nonce, DigestInfo digest, DmaError error);

    void onProvideSpeechAcked(SpeechSettings setting, DmaError error);

    void onEndPointSpeechAcked(DmaError error);

    void onGetStateAcked(Setting setting, DmaError error);

    void onSetStateAcked(Setting setting, DmaError error);

    void onForwardAtCommandAcked(DmaError error);

}
