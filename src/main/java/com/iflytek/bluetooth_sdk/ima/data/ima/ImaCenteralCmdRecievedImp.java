/*
 * Turns decoded device messages into calls on one OnDmaRecievedCmdCallback. Successful state syncs
 * become per-feature change events, and start and stop speech become received events. Every
 * non-SUCCESS code goes through parseErrorCode to onDmaError, carrying the request id when one is
 * known. The callback is set in the constructor and each dispatch checks it for null, so a null
 * callback leaves every message with no effect apart from any logging.
 */
package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.CompositeMessage;
import app.device2.DmaError;
import app.device2.EmptyMessage;
import app.device2.Setting;

import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.IDmaCenteralCmdRecieved;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

/**
 * 中心回应IMA命令接口实现
 *
 */
public class ImaCenteralCmdRecievedImp implements IDmaCenteralCmdRecieved {

    public static final String TAG = "ImaCenteralCmdRecievedImp";

    /**
     * Public and mutable, so a caller may swap or clear it after construction; every use rechecks
     * it for null.
     */
    public OnDmaRecievedCmdCallback mCallback;

    public ImaCenteralCmdRecievedImp(OnDmaRecievedCmdCallback callback) {
        mCallback = callback;
    }

    /**
     * 解析错误码
     *
     * @param errCode
     */
    private void parseErrorCode(String id, DmaError errCode) {
        // Single funnel for failures; the id may be null when the message carries no request id,
        // as from onSynchronizeStateAcked.
        if (mCallback != null) {
            mCallback.onDmaError(id, errCode);
        }
    }

    @Override
    public void onDmaErrorCode(String requestId, DmaError errCode) {
        //解析错误码
        parseErrorCode(requestId, errCode);
    }

    @Override
    public void onVersionVerify(boolean success) {
        Logger.d(TAG, "onVersionVerify::" + success);
        if (null != mCallback) {
            mCallback.onVersionVerify(success);
        }
    }

    @Override
    public void onSynchronizeState(String requestId, Setting state,
                                   DmaError errCode) {
        Logger.d(TAG, "onSynchronizeState::" + errCode);
        // A null Setting returns before the error code is examined, so a failed sync with no
        // payload is logged but never reaches onDmaError.
        if (state == null) {
            Logger.e(TAG, "onSynchronizeState state is null");
            return;
        }
        if (DmaError.SUCCESS.equals(errCode)) {
            // The key is first tried as a boolean feature, and only when that lookup yields null
            // is it retried as an integer feature. Boolean keys other than IR_ENABLED, OTA and
            // A2DP_CONNECTED, and integer keys other than FM, are dropped without any callback.
            FeatureBooleanType booleanFeature = FeatureBooleanType.forNumber(state.key_);
            if (booleanFeature != null) {
                if (FeatureBooleanType.IR_ENABLED.equals(booleanFeature)) {
                    if (mCallback != null) {
                        mCallback.onIREnableStateChanged(state.getBooleanValue());
                    }
                } else if (FeatureBooleanType.OTA.equals(booleanFeature)) {
                    if (mCallback != null) {
                        mCallback.onOTAStateChanged(state.getBooleanValue());
                    }
                } else if (FeatureBooleanType.A2DP_CONNECTED.equals(booleanFeature)) {
                    if (mCallback != null) {
                        mCallback.onA2dpConnectStateChanged(state.getBooleanValue());
                    }
                }
            } else {
                FeatureIntegerType integerFeature = FeatureIntegerType.forNumber(state.key_);
                // Calling equals on the constant keeps this branch working when the key matches no
                // integer feature either and integerFeature is null.
                if (FeatureIntegerType.FM.equals(integerFeature)) {
                    if (mCallback != null) {
                        mCallback.onFMStateChanged(state.getIntegerValue());
                    }
                }
            }
        } else {
            parseErrorCode(requestId, errCode);
        }
    }

    @Override
    public void onSynchronizeStateAcked(DmaError errCode) {
        // Success acks carry nothing to report; only failures are forwarded, with a null request
        // id since none is supplied.
        if (!DmaError.SUCCESS.equals(errCode)) {
            parseErrorCode(null, errCode);
        }
    }

    @Override
    public void onStopSpeech(String requestId, DmaError errCode) {
        Logger.d(TAG, "onStopSpeech::" + errCode);
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onStopSpeechReceived();
            }
        } else {
            parseErrorCode(requestId, errCode);
        }
    }

    @Override
    public void onStartSpeech(String requestId, CompositeMessage speechSettings, DmaError errCode) {
        Logger.d(TAG, "onStartSpeech::" + errCode);
        // As in onSynchronizeState, a null payload ends handling before the error check, so a
        // failure without settings is only logged.
        if (speechSettings == null) {
            Logger.e(TAG, "onStartSpeech startSpeech is null");
            return;
        }
        if (DmaError.SUCCESS.equals(errCode)) {
            if (mCallback != null) {
                mCallback.onStartSpeechReceived(speechSettings);
            }
        } else {
            parseErrorCode(requestId, errCode);
        }
    }

    @Override
    public void onNotifyDeviceConfiguration(String requestId, EmptyMessage notifyDeviceConfigration, DmaError errCode) {
        Logger.d(TAG, "onNotifyDeviceConfiguration::" + errCode);
        if (notifyDeviceConfigration == null) {
            Logger.e(TAG, "onNotifyDeviceConfiguration notifyDeviceConfigration is null");
            return;
        }
        // Success needs no action here; only the failure path has an effect beyond logging.
        if (!DmaError.SUCCESS.equals(errCode)) {
            parseErrorCode(requestId, errCode);
        }
    }

}
