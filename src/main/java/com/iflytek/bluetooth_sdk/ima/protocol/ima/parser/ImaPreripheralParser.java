/*
 * Dispatches each incoming device Request by its kind to a handler that either answers a command
 * started by the device or consumes the device's acknowledgement of a command sent earlier.
 * Command handlers read the typed payload only when payloadCase_ matches the expected case. They
 * build an ack byte array with a fresh ImaProtocol, queue it on the shared ImaContext with
 * putToPendingControlQueue, and report to the IDmaPeripheralResponse callback. Ack handlers
 * instead remove the request id from the context's pending-ack queue and pass the device's
 * DmaError, or INVALID when it is missing, to the callback. The context also holds the dialog id,
 * which the provide-speech handler sets and the speech-stop and end-point handlers compare
 * against.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.parser;

import app.device2.AudioFormat;
import app.device2.CounterMessage;
import app.device2.DataType;
import app.device2.DeviceInfoWrapper;
import app.device2.DeviceMessage;
import app.device2.DeviceModelType;
import app.device2.DeviceName;
import app.device2.DeviceSettings;
import app.device2.DmaError;
import app.device2.Flags;
import app.device2.GetDeviceConfigurationRequest;
import app.device2.GetDeviceInformationRequest;
import app.device2.Request;
import app.device2.Setting;
import app.device2.ShortcutConfig;
import app.device2.SpeechPayload;
import app.device2.SpeechSettings;
import app.device2.SpeechState;
import app.device2.StateMessage;
import app.device2.StateMessage2;
import app.device2.StatusResponse;
import app.device2.StreamType;
import app.device2.Transport2;

import android.text.TextUtils;

import com.iflytek.bluetooth_sdk.ima.protocol.ima.ImaProtocol;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.ImaContext;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

/**
 * Keeps no state beyond its two collaborators; either may be null, and every handler checks them
 * before use.
 */
public class ImaPreripheralParser {
    public static final String TAG = "ImaPreripheralParser";

    /**
     * Shared session state: the pending control and ack queues, and the current dialog id used to
     * match speech requests.
     */
    public ImaContext imaContext;

    /**
     * Receives parsed events and also supplies the data used in replies: configuration flags,
     * device information, state values and speech settings.
     */
    public IDmaPeripheralResponse mPeripheralCallback;

    public ImaPreripheralParser(ImaContext imaContext, IDmaPeripheralResponse peripheralCallback) {
        this.imaContext = imaContext;
        this.mPeripheralCallback = peripheralCallback;
    }

    /**
     * A null request or a null kind is ignored. Kinds missing from the switch fall to default and
     * get no reply and no callback.
     */
    public void parse(Request request) {
        if (request == null || request.getKind() == null) {
            return;
        }

        switch (request.getKind()) {
            case PROVIDE_SPEECH: {
                parseProvideSpeech(request);
                break;
            }
            case NOTIFY_SPEECH_STATE: {
                parseNotifySpeechState(request);
                break;
            }
            case STOP_SPEECH: {
                parseStopSpeech(request);
                break;
            }
            case END_POINT_SPEECH: {
                parseEndPointSpeech(request);
                break;
            }
            case GET_DEVICE_INFORMATION: {
                parseGetDeviceInformation(request);
                break;
            }
            case NOTIFY_DEVICE_CONFIGURATION_ACK: {
                parseNotifyDeviceConfigurationAck(request);
                break;
            }
            case GET_DEVICE_CONFIGURATION: {
                parseGetDeviceConfiguration(request);
                break;
            }
            case GET_STATE: {
                parseGetState(request);
                break;
            }
            case SET_STATE: {
                parseSetState(request);
                break;
            }
            case SYNCHRONIZE_STATE: {
                parseSynchronizeState(request);
                break;
            }
            case SYNCHRONIZE_STATE_ACK: {
                parseSynchronizeStateAck(request);
                break;
            }
            case STOP_SPEECH_ACK: {
                parseStopSpeechAck(request);
                break;
            }
            case START_SPEECH_ACK: {
                parseStartSpeechAck(request);
                break;
            }
            case FORWARD_AT_COMMAND: {
                parseForwardAtCommand(request);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Consumes the device's ack to a start-speech request. The pending-ack entry is removed only
     * for a non-empty id. A missing response or a missing result is reported as INVALID rather
     * than as null.
     */
    private void parseStartSpeechAck(Request request) {
        String requestId = request.requestId_;
        if (imaContext != null && !TextUtils.isEmpty(requestId)) {
            imaContext.removeFromPendingAckQueue(requestId);
        }

        DeviceMessage deviceMessage = request.getResponse();
        DmaError result = deviceMessage != null && deviceMessage.getResult() != null ? deviceMessage.getResult() : DmaError.INVALID;

        if (mPeripheralCallback != null) {
            mPeripheralCallback.onStartSpeechAcked(result);
        }
    }

    /**
     * Answers an AT command forwarded by the device. The result is SUCCESS unless the name payload
     * or its value is null. The raw string, which may be null, is handed to the callback.
     */
    private void parseForwardAtCommand(Request request) {

        // A null or empty id is normalised to "", so the ack builder and the queue key are never
        // null.
        String requestId = TextUtils.isEmpty(request.requestId_) ? "" : request.requestId_;
        // payloadCase holds the field number of the payload that is set
        DeviceName deviceName = request.payloadCase_ == 32 ? (DeviceName) request.payload_ : DeviceName.DEFAULT_INSTANCE;

        DmaError result = DmaError.SUCCESS;

        String name = null;
        // The assignment inside the condition captures the value for the callback; when deviceName
        // is null, name stays null and the result becomes INVALID.
        if (deviceName == null || (name = deviceName.value_) == null) {
            result = DmaError.INVALID;
        }

        // The ack is queued before the callback is notified.
        byte[] stopSpeechAck = new ImaProtocol().forwardAtCommandAck(requestId, result);
        if (imaContext != null) {
            imaContext.putToPendingControlQueue(requestId, stopSpeechAck, true);
        }
        if (mPeripheralCallback != null) {
            mPeripheralCallback.forwardAtCommand(requestId, name, result);
        }

    }

    /**
     * Replies only when a callback exists and returns non-null Flags; otherwise nothing is queued
     * and the request goes unanswered. Both flag booleans are copied into the ack together with
     * the result.
     */
    private void parseGetDeviceConfiguration(Request request) {
        String requestId = TextUtils.isEmpty(request.requestId_) ? "" : request.requestId_;
        GetDeviceConfigurationRequest getDeviceConfigurationRequest = request.payloadCase_ == 27 ? (GetDeviceConfigurationRequest) request.payload_ : GetDeviceConfigurationRequest.DEFAULT_INSTANCE;
        DmaError result = DmaError.SUCCESS;
        // Only a null payload gives INVALID; the default instance used for a non-matching payload
        // case still counts as SUCCESS.
        if (getDeviceConfigurationRequest == null) result = DmaError.INVALID;
        if (mPeripheralCallback != null) {
            Flags deviceConfiguration = mPeripheralCallback.onGetDeviceConfiguration();

            if (deviceConfiguration != null) {
                boolean one = deviceConfiguration.flagOne_;
                boolean two = deviceConfiguration.flagTwo_;
                byte[] confAck = new ImaProtocol().getDeviceConfigurationAck(requestId, one, two, result);

                if (imaContext != null) {
                    imaContext.putToPendingControlQueue(requestId, confAck, true);
                }
            }
        }
    }

    /**
     * Same ack-consuming pattern as start-speech acks: clear the pending entry for a non-empty id,
     * then report the device result or INVALID.
     */
    private void parseNotifyDeviceConfigurationAck(Request request) {
        String requestId = request.requestId_;
        if (imaContext != null && !TextUtils.isEmpty(requestId)) {
            imaContext.removeFromPendingAckQueue(requestId);
        }

        DeviceMessage deviceMessage = request.getResponse();
        DmaError result = deviceMessage != null && deviceMessage.getResult() != null ? deviceMessage.getResult() : DmaError.INVALID;

        if (mPeripheralCallback != null) {
            mPeripheralCallback.onNotifyDeviceConfigurationAcked(result);
        }
    }

    /**
     * Acks the synchronisation first. The Setting is then forwarded to the callback only when it
     * is present, so a request without a setting is acked as INVALID but not reported.
     */
    private void parseSynchronizeState(Request request) {
        String requestId = TextUtils.isEmpty(request.requestId_) ? "" : request.requestId_;
        SpeechPayload speechPayload = request.payloadCase_ == 31 ? (SpeechPayload) request.payload_ : SpeechPayload.DEFAULT_INSTANCE;
        DmaError result = DmaError.SUCCESS;
        if (speechPayload == null || speechPayload.payload == null) {
            result = DmaError.INVALID;
        }

        byte[] synchronizeStateAck = new ImaProtocol().setSynchronizeStateAck(requestId, result);

        if (imaContext != null) {
            imaContext.putToPendingControlQueue(requestId, synchronizeStateAck, true);
        }

        // When reached, the callback receives the same result that was written into the ack.
        if (speechPayload.getPayload() != null) {
            Setting setting = speechPayload.getPayload();

            if (mPeripheralCallback != null) {
                mPeripheralCallback.onSynchronizeState(requestId, setting, result);
            }
        }


    }

    /**
     * Consumes the device's ack to a state synchronisation; a missing response or result is
     * reported as INVALID.
     */
    private void parseSynchronizeStateAck(Request request) {

        String requestId = request.requestId_;
        if (imaContext != null && !TextUtils.isEmpty(requestId)) {
            imaContext.removeFromPendingAckQueue(requestId);
        }

        DeviceMessage deviceMessage = request.getResponse();
        DmaError result = deviceMessage != null && deviceMessage.getResult() != null ? deviceMessage.getResult() : DmaError.INVALID;

        if (mPeripheralCallback != null) {
            mPeripheralCallback.onSynchronizeStateAcked(result);
        }
    }


    /**
     * Consumes the device's ack to a stop-speech request, reporting INVALID when the response or
     * its result is absent.
     */
    private void parseStopSpeechAck(Request request) {
        String requestId = request.requestId_;
        if (imaContext != null && !TextUtils.isEmpty(requestId)) {
            imaContext.removeFromPendingAckQueue(requestId);
        }

        DeviceMessage deviceMessage = request.getResponse();
        DmaError result = deviceMessage != null && deviceMessage.getResult() != null ? deviceMessage.getResult() : DmaError.INVALID;

        if (mPeripheralCallback != null) {
            mPeripheralCallback.onStopSpeechAcked(result);
        }

    }

    /**
     * The callback runs only for a present state, and then always with SUCCESS. The ack carrying
     * the result is queued afterwards in both the valid and the invalid case.
     */
    private void parseSetState(Request request) {
        String requestId = TextUtils.isEmpty(request.requestId_) ? "" : request.requestId_;
        StateMessage2 stateMessage = request.payloadCase_ == 30 ? (StateMessage2) request.payload_ : StateMessage2.DEFAULT_INSTANCE;

        DmaError dmaError = DmaError.SUCCESS;

        if (stateMessage == null || stateMessage.state_ == null) {
            dmaError = DmaError.INVALID;
        } else {
            Setting state = stateMessage.getState();
            if (mPeripheralCallback != null) {
                mPeripheralCallback.onSetState(requestId, state, dmaError);
            }
        }

        byte[] ack = new ImaProtocol().setStateAck(requestId, dmaError);
        if (imaContext != null) {
            imaContext.putToPendingControlQueue(requestId, ack, true);
        }

    }

    /**
     * count_ names the feature queried. It is first looked up as a boolean feature and only when
     * that fails as an integer feature, so a number known to both enums is answered as a boolean.
     * Without a callback the value sent is false or 0.
     */
    private void parseGetState(Request request) {
        String requestId = TextUtils.isEmpty(request.requestId_) ? "" : request.requestId_;
        CounterMessage counterMessage = request.payloadCase_ == 29 ? (CounterMessage) request.payload_ : CounterMessage.DEFAULT_INSTANCE;

        DmaError state = DmaError.SUCCESS;
        // If the payload is null or the number matches neither enum, this empty array is still
        // queued under the request id.
        byte[] bytes = new byte[0];
        if (counterMessage == null) {
            state = DmaError.INVALID;
        } else {
            FeatureBooleanType booleanType = FeatureBooleanType.forNumber(counterMessage.count_);
            if (booleanType != null) {
                boolean value = false;
                if (mPeripheralCallback != null) {
                    value = mPeripheralCallback.onGetState(booleanType);
                }
                bytes = new ImaProtocol().getStateAck(requestId, booleanType, value, state);

            } else {
                FeatureIntegerType integerType = FeatureIntegerType.forNumber(counterMessage.count_);
                if (integerType != null) {
                    int value = 0;
                    if (mPeripheralCallback != null) {
                        value = mPeripheralCallback.onGetState(integerType);
                    }
                    bytes = new ImaProtocol().getStateAck(requestId, integerType, value, state);
                }

            }
        }


        if (imaContext != null) {
            imaContext.putToPendingControlQueue(requestId, bytes, true);
        }


    }

    /**
     * Answers with the shortcut configuration supplied by the callback. No ack is queued when the
     * callback is absent or returns null. dmaError reflects only whether the payload was null.
     */
    private void parseGetDeviceInformation(Request request) {
        String requestId = TextUtils.isEmpty(request.requestId_) ? "" : request.requestId_;
        GetDeviceInformationRequest infoRequest = request.payloadCase_ == 26 ? (GetDeviceInformationRequest) request.payload_ : GetDeviceInformationRequest.DEFAULT_INSTANCE;

        DmaError dmaError = DmaError.SUCCESS;

        if (infoRequest == null) {
            dmaError = DmaError.INVALID;
        }

        if (mPeripheralCallback != null) {
            ShortcutConfig shortcutConfig = mPeripheralCallback.onGetDeviceInformation();

            if (shortcutConfig != null) {

                String subtitle = shortcutConfig.subtitle_;
                String shortcutKey = shortcutConfig.shortcutKey_;
                String title = shortcutConfig.title_;

                // The repeated transport field is turned into an array because the ack builder
                // takes arrays.
                Transport2[] type = shortcutConfig.getTypeList().toArray(new Transport2[]{});
                AudioFormat[] mode = new a.f.c.n.c<>(shortcutConfig.modeList, ShortcutConfig.modeConverter).toArray(new AudioFormat[]{});

                String hint = shortcutConfig.hint_;

                String description = shortcutConfig.description_;
                String bundleName = shortcutConfig.bundleName_;
                String packageName = shortcutConfig.packageName_;
                DeviceModelType pressMode = shortcutConfig.getPressMode();


                // Every string field is passed through unchanged alongside the arrays and the
                // press mode, with the result last.
                byte[] infomationAck = new ImaProtocol().getDeviceInfomationAck(requestId, subtitle, shortcutKey, title, mode,
                        type, packageName, hint, bundleName, description, pressMode, dmaError);

                if (imaContext != null) {
                    imaContext.putToPendingControlQueue(requestId, infomationAck, true);
                }

            }

        }

    }

    /**
     * Unlike most command handlers, this one uses the request id as received, so it may be null or
     * empty. Unknown state numbers map to UNRECOGNIZED instead of failing, which leaves a null
     * payload as the only INVALID case.
     */
    private void parseNotifySpeechState(Request request) {
        String requestId = request.requestId_;
        DmaError dmaError = DmaError.SUCCESS;
        StateMessage stateMessage = request.payloadCase_ == 25 ? (StateMessage) request.payload_ : StateMessage.DEFAULT_INSTANCE;

        if (stateMessage != null) {
            SpeechState speechState = SpeechState.forNumber(stateMessage.state);
            speechState = speechState == null ? SpeechState.UNRECOGNIZED : speechState;
            if (speechState == null) {
                dmaError = DmaError.INVALID;
            }
        } else {
            dmaError = DmaError.INVALID;
        }

        // The ack is queued before the callback runs; the state is decoded again below for the
        // callback.
        byte[] ack = new ImaProtocol().notifySpeechStateAck(requestId, dmaError);
        if (imaContext != null) {
            imaContext.putToPendingControlQueue(requestId, ack, true);
        }

        // The callback is skipped for a null payload, even though an INVALID ack was already
        // queued.
        if (stateMessage != null) {
            SpeechState speechState = SpeechState.forNumber(stateMessage.state);
            speechState = speechState == null ? SpeechState.UNRECOGNIZED : speechState;
            if (mPeripheralCallback != null) {
                mPeripheralCallback.onNotifySpeechState(requestId, speechState, dmaError);
            }
        }


    }

    /**
     * Only a null id is replaced with ""; an empty id is kept. The dialog id comes from
     * deviceId_.value and stays 0 when the payload is invalid.
     */
    private void parseEndPointSpeech(Request request) {

        String requestId = request.requestId_ != null ? request.requestId_ : "";
        DmaError dmaError = DmaError.SUCCESS;

        DeviceInfoWrapper statusResponse = request.payloadCase_ == 24 ? (DeviceInfoWrapper) request.payload_ : DeviceInfoWrapper.DEFAULT_INSTANCE;

        int dialogId = 0;
        if (statusResponse == null || statusResponse.deviceId_ == null) {
            dmaError = DmaError.INVALID;
        } else {
            dialogId = statusResponse.getDeviceId().value;
        }

        if (imaContext != null) {
            // A mismatch drops the request: no ack and no callback. For example, a context dialog
            // of 5 and a request carrying 7 are logged and the handler returns. Without a context,
            // the dialog check is skipped and the callback still runs.
            if (imaContext.getDialogId() != dialogId) {
                Logger.e(TAG, "parseStopSpeech::::dialogId can not match, dialogId=  " + dialogId + " imaContext.getDialogId() ==" + imaContext.getDialogId());
                return;
            }
            // The ack is queued before the callback is told that the end point was reached.
            byte[] stopSpeech = new ImaProtocol().endPointSpeechAck(requestId, dmaError);

            imaContext.putToPendingControlQueue(requestId, stopSpeech, true);
        }

        if (mPeripheralCallback != null) {
            mPeripheralCallback.onEndPointSpeech(requestId, dmaError);
        }


    }

    /**
     * The callback runs before the dialog check, and the ack is queued even when the ids differ.
     * End-point handling instead drops mismatched requests. Without a context, neither the
     * callback nor the ack happens.
     */
    private void parseStopSpeech(Request request) {
        String requestId = TextUtils.isEmpty(request.requestId_) ? "" : request.requestId_;

        DmaError dmaError = DmaError.SUCCESS;

        StatusResponse statusResponse = request.payloadCase_ == 23 ? (StatusResponse) request.payload_ : StatusResponse.DEFAULT_INSTANCE;

        int dialogId = 0;
        if (statusResponse != null && statusResponse.details_ != null) {
            // statusCode_ is decoded, but unknown codes become UNRECOGNIZED. The dialog id is
            // therefore taken from details_ whenever details_ is present.
            DmaError dmaError1 = DmaError.forNumber(statusResponse.statusCode_);
            dmaError1 = dmaError1 == null ? DmaError.UNRECOGNIZED : dmaError1;
            if (dmaError1 == null) {
                dmaError = DmaError.INVALID;
            } else {
                dialogId = statusResponse.getDetails().value;
            }
        } else {
            dmaError = DmaError.INVALID;
        }

        if (imaContext != null) {
            if (mPeripheralCallback != null) {
                mPeripheralCallback.onStopSpeech(requestId, dmaError);
            }
            // A mismatch is only logged here; it does not stop the ack.
            if (dialogId != imaContext.getDialogId()) {
                Logger.e(TAG, "parseStopSpeech::::dialogId can not match, dialogId=  " + dialogId + " imaContext.getDialogId() ==" + imaContext.getDialogId());
            }
            byte[] stopSpeech = new ImaProtocol().stopSpeechAck(requestId, dmaError);

            imaContext.putToPendingControlQueue(requestId, stopSpeech, true);
        }
    }

    /**
     * Notifies the callback, then asks it for the speech settings to answer with. With no callback
     * or null settings, no ack is queued. A payload without a device id still proceeds, with
     * dialog id 0 and INVALID.
     */
    private void parseProvideSpeech(Request request) {
        String requestId = TextUtils.isEmpty(request.requestId_) ? "" : request.requestId_;

        DmaError dmaError = DmaError.SUCCESS;

        DeviceSettings statusResponse = request.payloadCase_ == 21 ? (DeviceSettings) request.payload_ : DeviceSettings.DEFAULT_INSTANCE;

        int dialogId = 0;
        if (statusResponse == null || statusResponse.deviceId_ == null) {
            dmaError = DmaError.INVALID;
        } else {
            dialogId = statusResponse.getDeviceId().value;
        }

        if (mPeripheralCallback != null) {
            mPeripheralCallback.onProvideSpeech(requestId, dmaError);

            SpeechSettings speechSettings = mPeripheralCallback.returnProvideSpeechSettings();
            if (speechSettings != null) {

                // Numbers outside each enum map to UNRECOGNIZED, so the ack builder always gets a
                // non-null value; for example, an unknown audioFormat number is sent as
                // UNRECOGNIZED.
                StreamType streamType = StreamType.forNumber(speechSettings.streamType);
                streamType = streamType == null ? StreamType.UNRECOGNIZED : streamType;
                AudioFormat audioFormat = AudioFormat.forNumber(speechSettings.audioFormat);
                audioFormat = audioFormat == null ? AudioFormat.UNRECOGNIZED : audioFormat;
                DataType dataType = DataType.forNumber(speechSettings.dataType);
                dataType = dataType == null ? DataType.UNRECOGNIZED : dataType;

                // The ack echoes the dialog id taken from the request.
                byte[] provideSpeech = new ImaProtocol().provideSpeechAck(dialogId, requestId, streamType, audioFormat, dataType, dmaError);
                if (imaContext != null) {
                    // Order matters: the context is reset first, then the new dialog id is stored,
                    // then the ack is queued, so whatever reset clears cannot include this dialog
                    // id or this ack. Later stop and end-point requests are matched against the
                    // stored id.
                    imaContext.reset();
                    imaContext.setDialogId(dialogId);
                    imaContext.putToPendingControlQueue(requestId, provideSpeech, true);
                }

            }
        }
    }


}
