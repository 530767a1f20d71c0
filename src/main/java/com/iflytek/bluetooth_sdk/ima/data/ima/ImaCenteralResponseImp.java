/*
 * Adapts device acknowledgements and device-initiated messages to one ImaCommandCallback. Apart
 * from onSignPairAcked and onSynchronizeStateAcked, each handler logs its code. On SUCCESS it then
 * notifies the matching callback method, usually with the payload, and otherwise it hands the code
 * to parseErrorCode, which forwards it to onDmaError. Handlers that receive a request id pass it
 * along with the error; the others pass null as the id.
 */
package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.CompositeMessage;
import app.device2.DigestInfo;
import app.device2.DmaError;
import app.device2.EmptyMessage;
import app.device2.Flags;
import app.device2.Setting;
import app.device2.ShortcutConfig;
import app.device2.SpeechSettings;

import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.IDmaCenteralResponse;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

/**
 * 中心回应IMA命令接口实现
 *
 */
public class ImaCenteralResponseImp implements IDmaCenteralResponse {

    public static final String TAG = "ImaCenteralResponseImp";

    /**
     * Public and mutable; every dispatch rechecks it for null, so clearing it silences all
     * callbacks, errors included.
     */
    public ImaCommandCallback mCallback;

    public ImaCenteralResponseImp(ImaCommandCallback callback) {
        mCallback = callback;
    }

    /**
     * 解析错误码
     *
     * @param errCode
     */
    private void parseErrorCode(String id, DmaError errCode) {
        // Errors reach the caller only through here; with a null mCallback they are dropped
        // without any further trace from this class.
        if (mCallback != null) {
            mCallback.onDmaError(id, errCode);
        }
    }

    @Override
    public void onEndPointSpeechAcked(DmaError errCode) {

        Logger.d(TAG, "onEndPointSpeechAcked::" + errCode);
        // Success carries no data, so only failures produce a callback.
        if (!DmaError.SUCCESS.equals(errCode)) {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onForwardAtCommandAcked(DmaError errCode) {
        Logger.d(TAG, "onForwardAtCommandAcked::" + errCode);
        if (!DmaError.SUCCESS.equals(errCode)) {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onGetDeviceConfigurationAcked(Flags deviceConfiguration,
                                              DmaError errCode) {
        Logger.d(TAG, "onGetDeviceConfigurationAcked::" + errCode);
        // The null-payload check comes before the error check, so a failure arriving without Flags
        // is logged and goes no further; the device information, get-state and provide-speech
        // handlers follow the same order.
        if (deviceConfiguration == null) {
            Logger.e(TAG, "onGetDeviceConfigurationAcked deviceConfiguration is null");
            return;
        }
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onDeviceConfigrationReceived(deviceConfiguration);
            }
        } else {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onGetDeviceInformationAcked(ShortcutConfig deviceInformation,
                                            DmaError errCode) {
        Logger.d(TAG, "onGetDeviceInformationAcked::" + errCode);
        if (deviceInformation == null) {
            Logger.e(TAG, "onGetDeviceInformationAcked deviceInformation is null");
            return;
        }

        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onDeviceInformationReceived(deviceInformation);
            }
        } else {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onGetStateAcked(Setting state, DmaError errCode) {
        Logger.d(TAG, "onGetStateAcked::" + errCode);
        // Same ordering here: a null Setting suppresses even the error callback.
        if (state == null) {
            Logger.e(TAG, "onGetStateAcked state is null");
            return;
        }
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onGetStateReceived(state);
            }
        } else {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onSignPairAcked(String id, DigestInfo verification, DmaError errCode) {
        // Unlike the other acks there is no payload null check and no logging, so a SUCCESS with a
        // null DigestInfo reaches onSignPairAckRecieved as is.
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onSignPairAckRecieved(verification);
            }
        } else {
            parseErrorCode(id, errCode);
        }
    }

    @Override
    public void onProvideSpeechAcked(SpeechSettings speechSettings,
                                     DmaError errCode) {
        Logger.d(TAG, "onProvideSpeechAcked::" + errCode);
        if (speechSettings == null) {
            Logger.e(TAG, "onProvideSpeechAcked speechSettings is null");
            return;
        }
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onProvideSpeechAcked(speechSettings);
            }
        } else {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onSetStateAcked(Setting state, DmaError errCode) {
        Logger.d(TAG, "onSetStateAcked::" + errCode);
        // A successful set ack is reported through onSynchronizeStateReceived, the same method
        // unsolicited syncs use, so the callback sees both alike. State is not null-checked here
        // and may reach the callback as null.
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onSynchronizeStateReceived(state);
            }
        } else {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onSynchronizeState(String id, Setting state,
                                   DmaError errCode) {
        Logger.d(TAG, "onSynchronizeState::" + errCode);
        if (state == null) {
            Logger.e(TAG, "onSynchronizeState state is null");
            return;
        }
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onSynchronizeStateReceived(state);
            }
        } else {
            parseErrorCode(id, errCode);
        }
    }

    @Override
    public void onSynchronizeStateAcked(DmaError errCode) {
        if (!DmaError.SUCCESS.equals(errCode)) {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onStopSpeech(String id, DmaError errCode) {
        Logger.d(TAG, "onStopSpeech::" + errCode);
        // onStopSpeech and onStopSpeechAcked both end in onStopSpeechReceived, so a
        // device-initiated stop and an ack of a stop request look identical to the callback. If
        // both arrive for one stop, the callback fires twice.
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onStopSpeechReceived();
            }
        } else {
            parseErrorCode(id, errCode);
        }
    }

    @Override
    public void onStopSpeechAcked(DmaError errCode) {
        Logger.d(TAG, "onStopSpeechAcked::" + errCode);
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onStopSpeechReceived();
            }
        } else {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onStartSpeech(String id, CompositeMessage speechSettings, DmaError errCode) {
        Logger.d(TAG, "onStartSpeech::" + errCode);
        if (speechSettings == null) {
            Logger.e(TAG, "onStartSpeech startSpeech is null");
            return;
        }
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onStartSpeechReceived(speechSettings);
            }
        } else {
            parseErrorCode(id, errCode);
        }
    }

    @Override
    public void onNotifyDeviceConfiguration(String id, EmptyMessage notifyDeviceConfigration, DmaError errCode) {
        Logger.d(TAG, "onNotifyDeviceConfiguration::" + errCode);
        if (notifyDeviceConfigration == null) {
            Logger.e(TAG, "onNotifyDeviceConfiguration notifyDeviceConfigration is null");
            return;
        }
        // The EmptyMessage carries nothing to deliver, so success is only logged.
        if (!DmaError.SUCCESS.equals(errCode)) {
            parseErrorCode(id, errCode);
        }
    }

    @Override
    public void onNotifySpeechStateAcked(String id, DmaError errCode) {
        Logger.d(TAG, "onNotifySpeechStateAcked::" + errCode);
        // Unlike the ack handlers that lack an id, this one forwards the request id it receives
        // along with the error.
        if (!DmaError.SUCCESS.equals(errCode)) {
            parseErrorCode(id, errCode);
        }
    }


}
