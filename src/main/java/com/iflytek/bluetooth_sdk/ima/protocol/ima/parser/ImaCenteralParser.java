/*
 * Routes each incoming Request by its kind to one handler, in two families. Commands the peer
 * starts (START_SPEECH, STOP_SPEECH, NOTIFY_DEVICE_CONFIGURATION, SYNCHRONIZE_STATE) get an ack
 * byte array built with ImaProtocol, which is put on imaContext's pending control queue before
 * mProtocolCallback is told. Acks to commands sent earlier are matched by request id against
 * imaContext's pending ack queue; a matched entry is removed and its own command callback gets a
 * typed payload object. imaContext is the shared state: START_SPEECH resets it and stores a dialog
 * id, and STOP_SPEECH and PROVIDE_SPEECH_ACK are acted on only when their dialog id equals the
 * stored one.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.parser;

import app.device2.CompositeMessage;
import app.device2.DeviceId;
import app.device2.DeviceMessage;
import app.device2.DigestInfo;
import app.device2.DmaError;
import app.device2.EmptyMessage;
import app.device2.Flags;
import app.device2.Request;
import app.device2.Setting;
import app.device2.ShortcutConfig;
import app.device2.SpeechPayload;
import app.device2.SpeechProvider;
import app.device2.SpeechSettings;
import app.device2.StatusResponse;

import com.iflytek.bluetooth_sdk.ima.data.payload.EndPointSpeechPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.ForwardATCommandPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.ForwardTestPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.GetDeviceConfigurationPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.GetDeviceInformationPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.GetStatePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.MediaControlPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.NotifySpeechStatePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.ProvideSpeechPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.SetStatePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.SignPairPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.StopSpeechPayload;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.ImaProtocol;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.ControlEntity;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.ImaContext;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

/**
 * IMA 命令，IMA协议组合的关键，中枢的命令解析：
 */

public class ImaCenteralParser {
    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String TAG = "ImaCenteralParser";
    /**
     * Shared context holding the dialog id and the pending control and ack queues; the ack
     * handlers call it without a null check, while the command handlers check it first.
     */
    public ImaContext imaContext;
    /**
     * Receiver for parsed commands and protocol errors; it may be null, and every use below checks
     * for that first.
     */
    public IDmaCenteralCmdRecieved mProtocolCallback;

    /**
     * Stores both references exactly as given, without checking either for null.
     */
    public ImaCenteralParser(ImaContext centeralContext, IDmaCenteralCmdRecieved callback) {
        this.imaContext = centeralContext;
        this.mProtocolCallback = callback;
    }

    /**
     * 将IMA命令解析成对应枚举字符，并实现相应的功能
     *
     * @param controlEnvelop 接收到的IMA命令
     */
    public void parse(Request controlEnvelop) {
        // The request id is the key for pending-ack lookups and becomes the id of any ack sent
        // back.
        String mConrtolVersion = controlEnvelop.requestId_;
        // This response message is what the ack handlers read; the command handlers read the
        // envelope's own payload instead.
        DeviceMessage controlPayload = controlEnvelop.getResponse();

        // Null response, kind or id rejects the request, even for command kinds whose handlers
        // never read the response; the error is reported with the id, which may itself be null.
        if (controlPayload == null || controlEnvelop.getKind() == null || mConrtolVersion == null) {
            if (mProtocolCallback != null) {
                mProtocolCallback.onDmaErrorCode(mConrtolVersion, DmaError.INVALID);
            }
            return;
        }
        Logger.d(TAG, "parse   controlEnvelope.getCommand()::" + controlEnvelop.getKind());

        // Kinds not listed here are dropped with no error and no ack.
        switch (controlEnvelop.getKind()) {
            case START_SPEECH:
                CompositeMessage startSpeechPayload;
                // 22: START_SPEECH 的 payload 类型
                if (controlEnvelop.payloadCase_ == 22) {
                    // A payload of another case is replaced by the default instance, so the
                    // handler never gets an object of a different type.
                    startSpeechPayload = (CompositeMessage) controlEnvelop.payload_;
                } else {
                    startSpeechPayload = CompositeMessage.DEFAULT_INSTANCE;
                }
                parseStartSpeech(mConrtolVersion, startSpeechPayload);
                break;
            case STOP_SPEECH:
                parseStopSpeech(controlEnvelop);
                break;
            case END_POINT_SPEECH_ACK:
                parseEndPointSpeechAck(mConrtolVersion, controlPayload);
                break;
            case STOP_SPEECH_ACK:
                parseStopSpeechAck(mConrtolVersion, controlPayload);
                break;
            case PROVIDE_SPEECH_ACK:
                parseProvideSpeechAck(mConrtolVersion, controlPayload);
                break;
            case NOTIFY_SPEECH_STATE_ACK:
                parseNotifySpeechStateAck(mConrtolVersion, controlPayload);
                break;
            case NOTIFY_DEVICE_CONFIGURATION:
                parseNotifyDeviceConfiguration(controlEnvelop);
                break;
            case GET_DEVICE_CONFIGURATION_ACK:
                parseGetDeviceConfigurationAck(mConrtolVersion, controlPayload);
                break;
            case GET_DEVICE_INFORMATION_ACK:
                parseGetDeviceInformationAck(mConrtolVersion, controlPayload);
                break;
            case GET_STATE_ACK:
                parseGetStateAck(mConrtolVersion, controlPayload);
                break;
            case SET_STATE_ACK:
                parseSetStateAck(mConrtolVersion, controlPayload);
                break;
            case PAIR_ACK:
                parsePairAck(mConrtolVersion, controlPayload);
                break;
            case SYNCHRONIZE_STATE:
                parseSynchronizeState(controlEnvelop);
                break;
            case SYNCHRONIZE_STATE_ACK:
                parseSynchronizeStateAck(mConrtolVersion, controlPayload);
                break;
            case FORWARD_AT_COMMAND_ACK:
                parseForwardAtCommandAck(mConrtolVersion, controlPayload);
                break;
            case FORWARD_TEST_COMMAND_ACK:
                parseForwardTestCommandAck(mConrtolVersion, controlPayload);
                break;
            case ISSUE_MEDIA_CONTROL_ACK:
                parseMediaControlAck(mConrtolVersion, controlPayload);
                break;
        }
    }

    /**
     * Needs a speech provider carrying both settings and a dialog; a dialog id that does not match
     * the context returns before the pending queue is touched, so the pending entry stays queued.
     */
    private void parseProvideSpeechAck(String commandMsgId, DeviceMessage controlPayload) {
        DmaError imaErrors = DmaError.SUCCESS;
        SpeechSettings provideSpeechSettings = null;
        if (controlPayload != null && controlPayload.getSpeechProvider() != null && controlPayload.getSpeechProvider().speechSettings != null && controlPayload.getSpeechProvider().dialog != null) {
            SpeechProvider speechProvider = controlPayload.getSpeechProvider();
            DeviceId dialog = speechProvider.getDialog();
            provideSpeechSettings = speechProvider.getSpeechSettings();
            int dialogId = dialog.value;
            // Example: if the context holds dialog 3 and the ack carries dialog 4, the ack is only
            // logged and ignored.
            if (dialogId != imaContext.getDialogId()) {
                Logger.e(TAG, "parseForCenteral：： PROVIDE_SPEECH_ACK dialogId ::" + dialog.value);
                Logger.e(TAG, "parseForCenteral：： PROVIDE_SPEECH_ACK imaContext.getDialogId() ::" + imaContext.getDialogId());
                Logger.e(TAG, "parseForCenteral：： PROVIDE_SPEECH_ACK dialogId can not be match");
                return;
            }

        } else {
            imaErrors = DmaError.INVALID;
            Logger.e(TAG, "parseForCenteral：： PROVIDE_SPEECH_ACK invalid param");
        }

        // Even an invalid ack is matched here, so its pending entry is still cleared.
        ControlEntity provideSpeechEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (provideSpeechEntity != null) {
            imaContext.removeFromPendingAckQueue(provideSpeechEntity);
            // On invalid input the error goes to the protocol callback, and the entry's own
            // command callback is never called.
            if (imaErrors != DmaError.SUCCESS) {
                if (mProtocolCallback != null) {
                    mProtocolCallback.onDmaErrorCode(commandMsgId, imaErrors);
                }
                return;
            }
            // Only a valid ack reaches this point, so the settings passed on are never null.
            if (provideSpeechEntity.getCmdCallback() != null) {
                ProvideSpeechPayload mProvideSpeechPayload = new ProvideSpeechPayload(commandMsgId);
                mProvideSpeechPayload.setSpeechSettings(provideSpeechSettings);
                provideSpeechEntity.getCmdCallback().callback(mProvideSpeechPayload);
            }

        }
    }

    /**
     * Only the id matters here; the response body is not read, and an id with no pending entry is
     * ignored silently.
     */
    private void parseEndPointSpeechAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity endPointSpeechEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (endPointSpeechEntity != null) {
            imaContext.removeFromPendingAckQueue(endPointSpeechEntity);
            if (endPointSpeechEntity.getCmdCallback() != null) {
                EndPointSpeechPayload mEndPointSpeechPayload = new EndPointSpeechPayload(commandMsgId);
                endPointSpeechEntity.getCmdCallback().callback(mEndPointSpeechPayload);
            }
        }
    }

    /**
     * The state is read only when a command callback exists; parse has already made sure
     * controlPayload is not null.
     */
    private void parseSetStateAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity setStateEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (setStateEntity != null) {
            imaContext.removeFromPendingAckQueue(setStateEntity);
            if (setStateEntity.getCmdCallback() != null) {
                SetStatePayload mSetStatePayload = new SetStatePayload(commandMsgId);
                Setting state;
                // 14: state 的 payload 类型
                if (controlPayload.payloadCase_ == 14) {
                    state = (Setting) controlPayload.payload_;
                } else {
                    state = Setting.DEFAULT_INSTANCE;
                }
                mSetStatePayload.setState(state);
                setStateEntity.getCmdCallback().callback(mSetStatePayload);
            }

        }
    }

    /**
     * Unlike the set-state handler, the state is read before the callback check, but it is only
     * passed on when a callback exists.
     */
    private void parseGetStateAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity getStateEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (getStateEntity != null) {
            imaContext.removeFromPendingAckQueue(getStateEntity);
            Setting state;
            // 14: state 的 payload 类型
            if (controlPayload.payloadCase_ == 14) {
                state = (Setting) controlPayload.payload_;
            } else {
                state = Setting.DEFAULT_INSTANCE;
            }
            if (getStateEntity.getCmdCallback() != null) {
                GetStatePayload mGetStatePayload = new GetStatePayload(commandMsgId);
                mGetStatePayload.setState(state);
                getStateEntity.getCmdCallback().callback(mGetStatePayload);
            }
        }
    }

    /**
     * Acks a speech-state notification: the pending entry is removed and its callback gets a
     * payload carrying only the id.
     */
    private void parseNotifySpeechStateAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity notifySpeechStateEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (notifySpeechStateEntity != null) {
            imaContext.removeFromPendingAckQueue(notifySpeechStateEntity);
            if (notifySpeechStateEntity.getCmdCallback() != null) {
                NotifySpeechStatePayload mNotifySpeechStatePayload = new NotifySpeechStatePayload(commandMsgId);
                notifySpeechStateEntity.getCmdCallback().callback(mNotifySpeechStatePayload);

            }
        }
    }

    /**
     * Acks an earlier stop request; the response body is not read.
     */
    private void parseStopSpeechAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity stopSpeechEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (stopSpeechEntity != null) {
            imaContext.removeFromPendingAckQueue(stopSpeechEntity);
            if (stopSpeechEntity.getCmdCallback() != null) {
                StopSpeechPayload mStopSpeechPayload = new StopSpeechPayload(commandMsgId);
                stopSpeechEntity.getCmdCallback().callback(mStopSpeechPayload);
            }
        }
    }

    /**
     * Configuration flags come from the response when its payload case matches; otherwise the
     * default Flags are delivered.
     */
    private void parseGetDeviceConfigurationAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity getDeviceConfigurationEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (getDeviceConfigurationEntity != null) {
            imaContext.removeFromPendingAckQueue(getDeviceConfigurationEntity);
            Flags deviceConfiguration;
            // 13: 设备配置的 payload 类型
            if (controlPayload.payloadCase_ == 13) {
                deviceConfiguration = (Flags) controlPayload.payload_;
            } else {
                deviceConfiguration = Flags.DEFAULT_INSTANCE;
            }
            if (getDeviceConfigurationEntity.getCmdCallback() != null) {
                GetDeviceConfigurationPayload mGetDeviceConfiguration = new GetDeviceConfigurationPayload(commandMsgId);
                mGetDeviceConfiguration.setDeviceConfiguration(deviceConfiguration);
                getDeviceConfigurationEntity.getCmdCallback().callback(mGetDeviceConfiguration);
            }
        }
    }

    /**
     * Device information arrives as a ShortcutConfig, or as its default instance when the payload
     * case differs.
     */
    private void parseGetDeviceInformationAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity getDeviceInfoEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (getDeviceInfoEntity != null) {
            imaContext.removeFromPendingAckQueue(getDeviceInfoEntity);
            ShortcutConfig deviceInfo;
            // 12: 设备信息的 payload 类型
            if (controlPayload.payloadCase_ == 12) {
                deviceInfo = (ShortcutConfig) controlPayload.payload_;
            } else {
                deviceInfo = ShortcutConfig.DEFAULT_INSTANCE;
            }
            if (getDeviceInfoEntity.getCmdCallback() != null) {
                GetDeviceInformationPayload mGetDeviceInformationPayload = new GetDeviceInformationPayload(commandMsgId);
                mGetDeviceInformationPayload.setDeviceInformation(deviceInfo);
                getDeviceInfoEntity.getCmdCallback().callback(mGetDeviceInformationPayload);
            }
        }
    }

    /**
     * Pair information is read only when a callback is waiting, and is wrapped in a
     * SignPairPayload keyed by the same id.
     */
    private void parsePairAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity parsePairEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (parsePairEntity != null) {
            imaContext.removeFromPendingAckQueue(parsePairEntity);
            if (parsePairEntity.getCmdCallback() != null) {
                SignPairPayload mSignPairPayload = new SignPairPayload(commandMsgId);
                DigestInfo pairInformation;
                // 15: pair 信息的 payload 类型
                if (controlPayload.payloadCase_ == 15) {
                    pairInformation = (DigestInfo) controlPayload.payload_;
                } else {
                    pairInformation = DigestInfo.DEFAULT_INSTANCE;
                }
                mSignPairPayload.setPairInformation(pairInformation);
                parsePairEntity.getCmdCallback().callback(mSignPairPayload);
            }
        }
    }

    /**
     * Acks a forwarded test command; the callback gets a payload carrying only the id.
     */
    private void parseForwardTestCommandAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity forwardTestEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (forwardTestEntity != null) {
            imaContext.removeFromPendingAckQueue(forwardTestEntity);
            if (forwardTestEntity.getCmdCallback() != null) {
                ForwardTestPayload mForwardTestPayload = new ForwardTestPayload(commandMsgId);
                forwardTestEntity.getCmdCallback().callback(mForwardTestPayload);
            }
        }
    }

    /**
     * IMA CMD: 回复：FORWARD_AT_COMMAND_ACK
     *
     * @param commandMsgId   命令ID
     * @param controlPayload 中枢返回数据的Payload
     */
    private void parseForwardAtCommandAck(String commandMsgId, DeviceMessage controlPayload) {
        // An id with no pending entry is ignored silently; the response body is not read.
        ControlEntity forwardAtCommandEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (forwardAtCommandEntity != null) {
            imaContext.removeFromPendingAckQueue(forwardAtCommandEntity);
            if (forwardAtCommandEntity.getCmdCallback() != null) {
                ForwardATCommandPayload mForwardATCommandPayload = new ForwardATCommandPayload(commandMsgId);
                forwardAtCommandEntity.getCmdCallback().callback(mForwardATCommandPayload);

            }
        }
    }

    /**
     * Unlike the other ack handlers, this one tells the protocol callback rather than the entry's
     * command callback, and only when a pending entry matched.
     */
    private void parseSynchronizeStateAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity synchronizeStateEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (synchronizeStateEntity != null) {
            imaContext.removeFromPendingAckQueue(synchronizeStateEntity);

            DmaError imaErrors;
            // The device's own result code is passed on; a missing result becomes INVALID.
            if (controlPayload != null && controlPayload.getResult() != null) {
                imaErrors = controlPayload.getResult();
            } else {
                imaErrors = DmaError.INVALID;
            }
            if (mProtocolCallback != null) {
                mProtocolCallback.onSynchronizeStateAcked(imaErrors);
            }
        }

    }

    /**
     * 回复：START_SPEECH命令，
     */
    private void parseStartSpeech(String commandMsgId, CompositeMessage composite) {
        // An ack is built on both the valid and the invalid path, so the peer always gets a reply.
        DmaError imaErrors = DmaError.SUCCESS;
        int dialogId = 0;
        // All three parts of the composite must be present; if any is missing, dialog id 0 is
        // stored below.
        if (composite == null
                || composite.trailer_ == null
                || composite.body_ == null
                || composite.header_ == null) {
            Logger.e(TAG, "parseForCenteral：： START_SPEECH invalid param");
            imaErrors = DmaError.INVALID;
        } else {
            // The trailer value becomes the session's dialog id; for example, a trailer value of 7
            // means a later STOP_SPEECH whose details value is 7 will match.
            dialogId = composite.getTrailer().value;
        }
        // 不管是否成功，均是需要回复Ack 处理；
        ImaProtocol mImaProtocol = new ImaProtocol();
        // The error code built into the ack is the same one passed to the callback below.
        byte[] startSpeechAck = mImaProtocol.startSpeechAck(commandMsgId, imaErrors);
        // 将相关内容，放置入队queue 里面；
        if (imaContext != null) {
            // 清除所有的相关ImaContext 状态
            imaContext.reset();
            // Set after reset so that the fresh dialog id is the one the context keeps.
            imaContext.setDialogId(dialogId);
            // Queued under the same request id, so the ack can be tied to the request it answers.
            imaContext.putToPendingControlQueue(commandMsgId, startSpeechAck, true);
        }
        // 执行真实的speech 逻辑处理；
        if (mProtocolCallback != null) {
            // The callback gets the composite even when it was judged invalid, together with the
            // INVALID code.
            mProtocolCallback.onStartSpeech(commandMsgId, composite, imaErrors);
        }
    }

    /**
     * 收到STOP_SPEECH 命令，需需要回复处理，包括对应的Ack；
     */
    private void parseStopSpeech(Request controlEnvelope) {
        // parse has already rejected null ids, so this empty-string substitute only applies when
        // the handler is called in some other way.
        String commandMsgId = controlEnvelope.requestId_;
        if (commandMsgId == null) {
            commandMsgId = "";
        }
        DmaError imaErrors = DmaError.SUCCESS;
        StatusResponse stopSpeechPayload;
        // 23: STOP_SPEECH 的 payload 类型
        if (controlEnvelope.payloadCase_ == 23) {
            stopSpeechPayload = (StatusResponse) controlEnvelope.payload_;
        } else {
            stopSpeechPayload = StatusResponse.DEFAULT_INSTANCE;
        }
        int dialogId = 0;
        // Missing details leave dialogId at 0 and mark the request INVALID.
        if (stopSpeechPayload == null
                || stopSpeechPayload.details_ == null) {
            imaErrors = DmaError.INVALID;
        } else {
            // The status code is mapped, but it is not forwarded; imaErrors stays SUCCESS whenever
            // details are present.
            DmaError dmaError = DmaError.fromCode(stopSpeechPayload.statusCode_);
            if (dmaError == null) {
                dmaError = DmaError.UNRECOGNIZED;
            }
            if (dmaError != null) {
                dialogId = stopSpeechPayload.getDetails().value;
            } else {
                imaErrors = DmaError.INVALID;
            }
        }

        if (imaContext != null) {
            // A mismatch drops the request with no ack and no callback; for example, details
            // missing (dialog 0) while the context holds 5 makes it return here.
            if (dialogId != imaContext.getDialogId()) {
                Logger.e(TAG, "parseStopSpeech::::dialogId can not match, dialogId=  " + dialogId +
                        " imaContext.getDialogId() ==" + imaContext.getDialogId());
                return;
            }
            // With a null context there is no dialog check and no ack is queued, but the callback
            // below still runs.
            ImaProtocol mImaProtocol = new ImaProtocol();

            // The ack carries imaErrors, which can only be SUCCESS or INVALID here.
            byte[] stopSpeedErrorAck = mImaProtocol.stopSpeechAck(commandMsgId, imaErrors);
            imaContext.putToPendingControlQueue(commandMsgId, stopSpeedErrorAck, true);

        }

        if (mProtocolCallback != null) {
            // Reached after a dialog match, or whenever imaContext is null.
            mProtocolCallback.onStopSpeech(commandMsgId, imaErrors);
        }
    }

    /**
     * The ack is queued first and the callback runs afterwards, so the reply is queued even when
     * no callback is set.
     */
    private void parseNotifyDeviceConfiguration(Request controlEnvelope) {
        String commandMsgId = controlEnvelope.requestId_;
        DmaError imaErrors = DmaError.SUCCESS;
        EmptyMessage notify;
        // 28: NOTIFY_DEVICE_CONFIGURATION 的 payload 类型
        if (controlEnvelope.payloadCase_ == 28) {
            notify = (EmptyMessage) controlEnvelope.payload_;
        } else {
            notify = EmptyMessage.DEFAULT_INSTANCE;
        }
        if (notify == null) {
            imaErrors = DmaError.INVALID;
        }
        ImaProtocol mImaProtocol = new ImaProtocol();
        // Built with the request id as is; parse guarantees it is not null.
        byte[] notifyDeviceConfigrationAck = mImaProtocol.notifyDeviceConfigrationAck(commandMsgId, imaErrors);
        if (imaContext != null) {
            imaContext.putToPendingControlQueue(commandMsgId, notifyDeviceConfigrationAck, true);
        }
        // The callback is skipped when there is no notification object to pass on.
        if (notify != null && mProtocolCallback != null) {
            mProtocolCallback.onNotifyDeviceConfiguration(commandMsgId, notify, imaErrors);
        }
    }

    /**
     * The ack is queued first; the callback runs only when an inner Setting is present.
     */
    private void parseSynchronizeState(Request controlEnvelope) {
        String commandMsgId = controlEnvelope.requestId_;
        if (commandMsgId == null) {
            commandMsgId = "";
        }
        DmaError imaErrors = DmaError.SUCCESS;
        SpeechPayload speechPayload;
        // 31: SYNCHRONIZE_STATE 的 payload 类型
        if (controlEnvelope.payloadCase_ == 31) {
            speechPayload = (SpeechPayload) controlEnvelope.payload_;
        } else {
            speechPayload = SpeechPayload.DEFAULT_INSTANCE;
        }

        // A missing inner Setting marks the request INVALID, but an ack carrying that code is
        // still queued.
        if (speechPayload == null || speechPayload.payload == null) {
            imaErrors = DmaError.INVALID;
        }
        ImaProtocol mImaProtocol = new ImaProtocol();
        // Uses the same id substitution as STOP_SPEECH, so the queue key is never null.
        byte[] synchronizeStateAck = mImaProtocol.setSynchronizeStateAck(commandMsgId, imaErrors);
        if (imaContext != null) {
            imaContext.putToPendingControlQueue(commandMsgId, synchronizeStateAck, true);
        }

        // When the inner Setting is missing, the INVALID ack goes out but the callback is not
        // told.
        if (speechPayload.getPayload() != null) {
            Setting speechpayload = speechPayload.getPayload();
            if (mProtocolCallback != null) {
                mProtocolCallback.onSynchronizeState(commandMsgId, speechpayload, imaErrors);
            }
        }

    }

    /**
     * Acks a media-control command: the pending entry is removed and its callback gets a payload
     * with the id only; the response body is not read.
     */
    private void parseMediaControlAck(String commandMsgId, DeviceMessage controlPayload) {
        ControlEntity mediaControlEntity = imaContext.containsPendingAckQueue(commandMsgId);
        if (mediaControlEntity != null) {
            imaContext.removeFromPendingAckQueue(mediaControlEntity);
            if (mediaControlEntity.getCmdCallback() != null) {
                MediaControlPayload mMediaControlPayload = new MediaControlPayload(commandMsgId);
                mediaControlEntity.getCmdCallback().callback(mMediaControlPayload);
            }

        }
    }


}
