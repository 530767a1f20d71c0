/*
 * Handlers for the answering side. Five methods return values the implementer must supply: device
 * information, configuration, state for a boolean or integer feature, and speech settings. The
 * rest are void notifications that carry a type string or only a DmaError.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.parser;

import app.device2.DmaError;
import app.device2.Flags;
import app.device2.ShortcutConfig;
import app.device2.Setting;
import app.device2.SpeechSettings;
import app.device2.SpeechState;

import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;

public interface IDmaPeripheralResponse {

    ShortcutConfig onGetDeviceInformation();

    Flags onGetDeviceConfiguration();

    /**
     * Overloaded with the int version. The compiler picks one by the feature type passed.
     */
    boolean onGetState(FeatureBooleanType feature);

    int onGetState(FeatureIntegerType feature);

    void onSynchronizeState(String type, Setting state, DmaError error);

    void onSynchronizeStateAcked(DmaError error);

    void onStartSpeechAcked(DmaError error);

    void onStopSpeech(String type, DmaError error);

    void onStopSpeechAcked(DmaError error);

    void onNotifySpeechState(String type, SpeechState state, DmaError error);

    void onNotifyDeviceConfigurationAcked(DmaError error);

    void onProvideSpeech(String type, DmaError error);

    void onEndPointSpeech(String type, DmaError error);

    void onSetState(String type, Setting state, DmaError error);

    /**
     * Supplies the speech settings used when answering, with no arguments.
     */
    SpeechSettings returnProvideSpeechSettings();

    void forwardAtCommand(String type, String command, DmaError error);

}
