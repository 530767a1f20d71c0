/*
 * Builds the control commands and acknowledgements of a device speech protocol as byte arrays.
 * Each public method assembles nested messages from the innermost payload outward: a Setting,
 * DeviceId or similar object, then any wrapper such as DeviceMessage, and finally a Request tagged
 * with a MessageType and a request id. Every method ends by passing that Request to the shared
 * TransportHelper and returning its envelope unchanged. Commands carry their payload directly in
 * the Request. Acknowledgements carry a DeviceMessage response holding a DmaError result and
 * sometimes data. The class keeps no state besides mTransportHelper.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima;

import app.device2.AudioFormat;
import app.device2.Body;
import app.device2.CompositeMessage;
import app.device2.CounterMessage;
import app.device2.DataType;
import app.device2.DeviceInfoWrapper;
import app.device2.DeviceId;
import app.device2.DeviceMessage;
import app.device2.DeviceModelType;
import app.device2.DeviceName;
import app.device2.DeviceSettings;
import app.device2.DigestInfo;
import app.device2.DmaError;
import app.device2.ForwardTestCommand;
import app.device2.Flags;
import app.device2.GetDeviceConfigurationRequest;
import app.device2.GetDeviceInformationRequest;
import app.device2.MediaAction;
import app.device2.MediaCommand;
import app.device2.MessageType;
import app.device2.Request;
import app.device2.SignMethod;
import app.device2.Setting;
import app.device2.ShortcutConfig;
import app.device2.SpeechPayload;
import app.device2.SpeechProvider;
import app.device2.SpeechSettings;
import app.device2.SpeechState;
import app.device2.StateMessage;
import app.device2.StateMessage2;
import app.device2.StatusResponse;
import app.device2.StreamType;
import app.device2.Transport2;
import a.f.c.c;
import a.f.c.l;
import a.f.c.m;

import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.util.Arrays;

/**
 * Value Layer工具类，实现语音指令的构建。
 */
public class ImaProtocol {

    /**
     * 日志标记。
     */
    public static final String TAG = "ImaProtocol";

    /**
     * Created once by the constructor and used by every builder method as its last step. The
     * Request goes to buildControlCommandEnvelope, and that call's return value is what each
     * method returns. The field is public and not final, so a replacement assigned later is used
     * by all following calls.
     */
    public TransportHelper mTransportHelper;

    /**
     * Each ImaProtocol gets its own TransportHelper, so two instances never share one through this
     * constructor.
     */
    public ImaProtocol() {
        mTransportHelper = new TransportHelper();
    }

    /**
     * Wraps dialogId in a DeviceId, that DeviceId in a DeviceInfoWrapper, and sets the wrapper as
     * the end-point-speech payload of an END_POINT_SPEECH request along with requestId. For
     * example, dialogId 7 ends up as DeviceId value 7 inside the wrapper.
     */
    public byte[] endPointSpeech(int dialogId, String requestId) {
        l.b_2 deviceIdBuilder = DeviceId.newBuilder();
        // Throughout this class, every direct write into a builder's d object comes right after a
        // call to e() on that same builder. New fields added to any method should keep this
        // pairing.
        deviceIdBuilder.e();
        ((DeviceId) deviceIdBuilder.d).value = dialogId;
        DeviceId deviceId = (DeviceId) deviceIdBuilder.c();
        // Some messages get their builder from DEFAULT_INSTANCE.i() instead of a newBuilder
        // method. The cast only names the builder type, and the code then treats it as l.b_2.
        l.b_2 wrapperBuilder = (DeviceInfoWrapper.Builder) DeviceInfoWrapper.DEFAULT_INSTANCE.i();
        wrapperBuilder.e();
        DeviceInfoWrapper.setDeviceId((DeviceInfoWrapper) wrapperBuilder.d, deviceId);
        DeviceInfoWrapper deviceInfoWrapper = (DeviceInfoWrapper) wrapperBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.END_POINT_SPEECH);
        requestBuilder.e();
        Request.setEndpointSpeech(requestBuilder.d, deviceInfoWrapper);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }


    /**
     * Builds a result-only acknowledgement: a DeviceMessage holding just the DmaError becomes the
     * response of an END_POINT_SPEECH_ACK request with requestId. forwardAtCommandAck,
     * notifyDeviceConfigrationAck, notifySpeechStateAck, setStateAck, setSynchronizeStateAck,
     * startSpeechAck and stopSpeechAck have the same shape. They differ only in the MessageType
     * and in whether the response or the request id is set first.
     */
    public byte[] endPointSpeechAck(String requestId, DmaError result) {
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setResult((DeviceMessage) responseBuilder.d, result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.END_POINT_SPEECH_ACK);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        requestBuilder.setResponse(deviceMessage);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * A null atCommand stops the method with an Error before any message is built. Because Error
     * is not an Exception, a catch of Exception will not intercept it. The token and label are
     * passed through as given, with no empty-string default for null; getState and the boolean
     * setState do apply that default.
     */
    public byte[] forwardAtCommand(String requestId, String atCommand, String token, String label) {
        if (atCommand == null) {
            throw new Error("ATCommand value can not be null in forwardAtCommand Method!");
        }
        // The AT command text travels in the value field of a DeviceName, which becomes the
        // forward-AT-command payload.
        l.b_2 nameBuilder = (DeviceName.Builder) DeviceName.DEFAULT_INSTANCE.i();
        nameBuilder.e();
        DeviceName.setValue((DeviceName) nameBuilder.d, atCommand);
        DeviceName deviceName = (DeviceName) nameBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.FORWARD_AT_COMMAND);
        requestBuilder.e();
        Request.setForwardAtCommand(requestBuilder.d, deviceName);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        requestBuilder.e();
        Request.setToken(requestBuilder.d, token);
        requestBuilder.e();
        Request.setLabel(requestBuilder.d, label);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Result-only acknowledgement of kind FORWARD_AT_COMMAND_ACK. Here the response is set before
     * the request id.
     */
    public byte[] forwardAtCommandAck(String requestId, DmaError result) {
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setResult((DeviceMessage) responseBuilder.d, result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.FORWARD_AT_COMMAND_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Places the command string in a ForwardTestCommand and sends it as a FORWARD_TEST_COMMAND.
     * Unlike forwardAtCommand, no null check is made on the command here.
     */
    public byte[] forwardTestCommand(String requestId, String command) {
        l.b_2 commandBuilder = (ForwardTestCommand.Builder) ForwardTestCommand.DEFAULT_INSTANCE.i();
        commandBuilder.e();
        ForwardTestCommand.setCommand((ForwardTestCommand) commandBuilder.d, command);
        ForwardTestCommand forwardTestCommand = (ForwardTestCommand) commandBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.FORWARD_TEST_COMMAND);
        requestBuilder.e();
        Request.setForwardTestCommand(requestBuilder.d, forwardTestCommand);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * The payload is a GetDeviceConfigurationRequest obtained from the default instance with no
     * fields written. The request therefore carries only its kind, that empty payload and
     * requestId.
     */
    public byte[] getDeviceConfiguration(String requestId) {
        GetDeviceConfigurationRequest getDeviceConfigurationRequest =
                GetDeviceConfigurationRequest.DEFAULT_INSTANCE.i().c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.GET_DEVICE_CONFIGURATION);
        requestBuilder.e();
        Request.setGetDeviceConfiguration(requestBuilder.d, getDeviceConfigurationRequest);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Packs the two booleans into Flags: isTriggerListenRespond goes to flagOne_ and isSurported3P
     * goes to flagTwo_. The Flags become the device configuration of a DeviceMessage that also
     * holds result. For example, the arguments (true, false) give flagOne_ true and flagTwo_
     * false.
     */
    public byte[] getDeviceConfigurationAck(String requestId, boolean isTriggerListenRespond, boolean isSurported3P, DmaError result) {
        l.b_2 flagsBuilder = (Flags.FlagsBuilder) Flags.DEFAULT_INSTANCE.i();
        flagsBuilder.e();
        ((Flags) flagsBuilder.d).flagOne_ = isTriggerListenRespond;
        flagsBuilder.e();
        ((Flags) flagsBuilder.d).flagTwo_ = isSurported3P;
        Flags flags = (Flags) flagsBuilder.c();
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setDeviceConfiguration((DeviceMessage) responseBuilder.d, flags);
        responseBuilder.e();
        ((DeviceMessage) responseBuilder.d).setResult(result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.GET_DEVICE_CONFIGURATION_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        // The request id is written straight into requestId_ after an explicit null check. A null
        // requestId therefore throws a NullPointerException with no message before the envelope is
        // built. getStateAck, notifyDeviceConfigration, provideSpeechAck, both setState overloads,
        // startSpeech and both synchronizeState overloads use the same check.
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Builds the GET_DEVICE_INFORMATION_ACK reply: a ShortcutConfig carrying two repeated lists
     * (audio formats from modes, transports from transportTypes), wrapped in a DeviceMessage
     * with the result. A null modes array is not checked and fails in Arrays.asList with a
     * NullPointerException.
     */
    public byte[] getDeviceInfomationAck(String requestId,String subtitle,String shortCutKey,String title,AudioFormat[] modes,Transport2[]
            transportTypes, String packageName, String hint,
                                         String bundleName, String description, DeviceModelType pressMode, DmaError result) {
        // This null check runs before any builder is created. It throws an Error, which a catch of
        // Exception does not intercept. The check covers only transportTypes.
        if (transportTypes == null) {
            throw new Error("transports can not be null !");
        }
        l.b_2 configBuilder = (ShortcutConfig.ShortcutConfigBuilder) ShortcutConfig.DEFAULT_INSTANCE.i();
        // A null shortCutKey is replaced with "3P" before it is set. The other strings, such as
        // subtitle and title, are passed as they are.
        if (shortCutKey == null) {
            shortCutKey = "3P";
        }
        configBuilder.e();
        ShortcutConfig.setShortcutKey((ShortcutConfig) configBuilder.d, shortCutKey);
        configBuilder.e();
        ShortcutConfig.setSubtitle((ShortcutConfig) configBuilder.d, subtitle);
        configBuilder.e();
        ShortcutConfig.setTitle((ShortcutConfig) configBuilder.d, title);

        // copy the repeated lists before appending when they are still immutable
        Iterable<AudioFormat> audioFormats = Arrays.asList(modes);
        configBuilder.e();
        ShortcutConfig modeConfig = (ShortcutConfig) configBuilder.d;
        a.f.c.n.b_2 modeList = modeConfig.modeList;
        if (!((c) modeList).c) {
            modeConfig.modeList = l.a(modeList);
        }
        // The list receives each AudioFormat's int value, not the enum itself. The values are
        // handed to the list's a method in array order, so modes {A, B} puts A.value before
        // B.value. An empty modes array adds nothing.
        for (AudioFormat audioFormat : audioFormats) {
            m modeValues = (m) modeConfig.modeList;
            modeValues.a(modeValues.e, audioFormat.value);
        }
        // The transport list is handled exactly like the mode list above, through a separate
        // Arrays.asList view of transportTypes.
        Iterable<Transport2> transports = Arrays.asList(transportTypes);
        configBuilder.e();
        ShortcutConfig typeConfig = (ShortcutConfig) configBuilder.d;
        a.f.c.n.b_2 typeList = typeConfig.typeList;
        if (!((c) typeList).c) {
            typeConfig.typeList = l.a(typeList);
        }
        // Each Transport2 contributes its int value, in the order of the transportTypes array.
        for (Transport2 transport : transports) {
            m typeValues = (m) typeConfig.typeList;
            typeValues.a(typeValues.e, transport.value);
        }

        // The remaining fields are set after both lists are filled: pressMode, description,
        // bundleName, hint and packageName. None of them gets a default for null here.
        configBuilder.e();
        ShortcutConfig.setPressMode((ShortcutConfig) configBuilder.d, pressMode);
        configBuilder.e();
        ShortcutConfig.setDescription((ShortcutConfig) configBuilder.d, description);
        configBuilder.e();
        ShortcutConfig.setBundleName((ShortcutConfig) configBuilder.d, bundleName);
        configBuilder.e();
        ShortcutConfig.setHint((ShortcutConfig) configBuilder.d, hint);
        configBuilder.e();
        ShortcutConfig.setPackageName((ShortcutConfig) configBuilder.d, packageName);
        ShortcutConfig shortcutConfig = (ShortcutConfig) configBuilder.c();
        // The ShortcutConfig becomes the device information of a DeviceMessage. That DeviceMessage
        // also holds result and is the response of a GET_DEVICE_INFORMATION_ACK request.
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setDeviceInformation((DeviceMessage) responseBuilder.d, shortcutConfig);
        responseBuilder.e();
        DeviceMessage.setResult((DeviceMessage) responseBuilder.d, result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.GET_DEVICE_INFORMATION_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Mirrors getDeviceConfiguration. The payload is an empty GetDeviceInformationRequest, and the
     * request is of kind GET_DEVICE_INFORMATION.
     */
    public byte[] getDeviceInformation(String requestId) {
        GetDeviceInformationRequest getDeviceInformationRequest =
                GetDeviceInformationRequest.DEFAULT_INSTANCE.i().c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.GET_DEVICE_INFORMATION);
        requestBuilder.e();
        Request.setGetDeviceInformation(requestBuilder.d, getDeviceInformationRequest);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Delegates to the private getState with the key's number. Boolean and integer features
     * therefore produce the same request shape and differ only in that number. For example, a key
     * whose getNumber() is 5 yields count_ 5.
     */
    public byte[] getState(String requestId,FeatureBooleanType key,String lable,String token){
        return getState(requestId,key.getNumber(),lable,token);
    }

    /**
     * Puts the boolean value and the key's number into one Setting. That Setting becomes the state
     * of a DeviceMessage, which also holds result. The integer overload further down builds the
     * same shape with an integer value.
     */
    public byte[] getStateAck(String requestId,FeatureBooleanType key,boolean value,DmaError result){
        Setting.SettingBuilder settingBuilder = Setting.newBuilder();
        settingBuilder.setBooleanValue(value);
        settingBuilder.setKey(key.getNumber());
        Setting setting = settingBuilder.c();
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setState((DeviceMessage) responseBuilder.d, setting);
        responseBuilder.e();
        ((DeviceMessage) responseBuilder.d).setResult(result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.GET_STATE_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * 打包构造听控制指令 类指令。
     *
     * @param action op参数
     * @return 打包好的字节数组
     */
    public byte[] mediaControl(String requestId,MediaAction action) {
        // The kind is set before the MediaCommand is built, and the payload is attached only
        // after. The request carries the media command and requestId.
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.ISSUE_MEDIA_CONTROL);
        l.b_2 commandBuilder = (MediaCommand.MediaCommandBuilder) MediaCommand.DEFAULT_INSTANCE.i();
        commandBuilder.e();
        // The MediaAction enters the command only through MediaCommand.applyType.
        MediaCommand.applyType((MediaCommand) commandBuilder.d, action);
        MediaCommand mediaCommand = (MediaCommand) commandBuilder.c();
        requestBuilder.e();
        Request.setIssueMediaControl(requestBuilder.d, mediaCommand);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * notifyDeviceConfigration。
     *
     * @param isSurported3P isSurported3P
     * @return 返回打包后的byte数组
     */
    public byte[] notifyDeviceConfigration(String requestId,boolean isTriggerListenResponse, boolean isSurported3P) {
        // Uses the same Flags mapping as getDeviceConfigurationAck, with the first boolean in
        // flagOne_ and the second in flagTwo_. No result is set, so the DeviceMessage carries only
        // the configuration. It travels as the response of a NOTIFY_DEVICE_CONFIGURATION request.
        l.b_2 flagsBuilder = (Flags.FlagsBuilder) Flags.DEFAULT_INSTANCE.i();
        flagsBuilder.e();
        ((Flags) flagsBuilder.d).flagOne_ = isTriggerListenResponse;
        flagsBuilder.e();
        ((Flags) flagsBuilder.d).flagTwo_ = isSurported3P;
        Flags flags = (Flags) flagsBuilder.c();
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setDeviceConfiguration((DeviceMessage) responseBuilder.d, flags);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.NOTIFY_DEVICE_CONFIGURATION);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Result-only acknowledgement of kind NOTIFY_DEVICE_CONFIGURATION_ACK. The request id is set
     * before the response.
     */
    public byte[] notifyDeviceConfigrationAck(String requestId,DmaError result){
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setResult((DeviceMessage) responseBuilder.d, result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.NOTIFY_DEVICE_CONFIGURATION_ACK);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        requestBuilder.setResponse(deviceMessage);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);

    }

    /**
     * 组装notifySpeechState指令。
     *
     * @param state 状态
     * @return 发送byte数组。
     */
    public byte[] notifySpeechState(String requestId,SpeechState state) {
        // Wraps the SpeechState in a StateMessage, which becomes the notify-speech-state payload
        // of a NOTIFY_SPEECH_STATE request.
        l.b_2 stateBuilder = (StateMessage.StateBuilder) StateMessage.DEFAULT_INSTANCE.i();
        stateBuilder.e();
        StateMessage.setState((StateMessage) stateBuilder.d, state);
        StateMessage stateMessage = (StateMessage) stateBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.NOTIFY_SPEECH_STATE);
        requestBuilder.e();
        Request.setNotifySpeechState(requestBuilder.d, stateMessage);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Result-only acknowledgement of kind NOTIFY_SPEECH_STATE_ACK.
     */
    public byte[] notifySpeechStateAck(String requestId,DmaError result){
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setResult((DeviceMessage) responseBuilder.d, result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.NOTIFY_SPEECH_STATE_ACK);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        requestBuilder.setResponse(deviceMessage);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);

    }


    /**
     * Logs the dialog id at debug level first. It then nests the DeviceId inside DeviceSettings as
     * the provide-speech payload. The token and lable arguments are set as given, with no
     * empty-string default.
     */
    public byte[] provideSpeech(int dialogId, String requestId, String token, String lable) {
        Logger.d(TAG, "provideSpeech---current dialog id::" + dialogId);
        l.b_2 deviceIdBuilder = DeviceId.newBuilder();
        deviceIdBuilder.e();
        ((DeviceId) deviceIdBuilder.d).value = dialogId;
        DeviceId deviceId = (DeviceId) deviceIdBuilder.c();
        l.b_2 dataBuilder = (DeviceSettings.Builder) DeviceSettings.DEFAULT_INSTANCE.i();
        dataBuilder.e();
        DeviceSettings.setDeviceId((DeviceSettings) dataBuilder.d, deviceId);
        DeviceSettings data = (DeviceSettings) dataBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.PROVIDE_SPEECH);
        requestBuilder.e();
        Request.setProvideSpeech(requestBuilder.d, data);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        requestBuilder.e();
        Request.setToken(requestBuilder.d, token);
        requestBuilder.e();
        Request.setLabel(requestBuilder.d, lable);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * The caller chooses the stream type, audio format and data type, and they go into a
     * SpeechSettings. The DeviceId is built separately from dialogId. Both are combined in a
     * SpeechProvider, set on a DeviceMessage together with result, and sent as PROVIDE_SPEECH_ACK.
     */
    public byte[] provideSpeechAck(int dialogId, String requestId, StreamType type, AudioFormat audioFormat, DataType dataType, DmaError result) {
        l.b_2 settingsBuilder = (SpeechSettings.Builder) SpeechSettings.DEFAULT_INSTANCE.i();
        settingsBuilder.e();
        SpeechSettings.setStreamType((SpeechSettings) settingsBuilder.d, type);
        settingsBuilder.e();
        SpeechSettings.setAudioFormat((SpeechSettings) settingsBuilder.d, audioFormat);
        settingsBuilder.e();
        SpeechSettings.setDataType((SpeechSettings) settingsBuilder.d, dataType);
        SpeechSettings data = (SpeechSettings) settingsBuilder.c();
        l.b_2 deviceIdBuilder = DeviceId.newBuilder();
        deviceIdBuilder.e();
        ((DeviceId) deviceIdBuilder.d).value = dialogId;
        DeviceId deviceId = (DeviceId) deviceIdBuilder.c();
        l.b_2 providerBuilder = (SpeechProvider.Builder) SpeechProvider.DEFAULT_INSTANCE.i();
        providerBuilder.e();
        SpeechProvider.setSettings((SpeechProvider) providerBuilder.d, data);
        providerBuilder.e();
        SpeechProvider.setDeviceId((SpeechProvider) providerBuilder.d, deviceId);
        SpeechProvider provider = (SpeechProvider) providerBuilder.c();
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setSpeechProvider((DeviceMessage) responseBuilder.d, provider);
        responseBuilder.e();
        ((DeviceMessage) responseBuilder.d).setResult(result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.PROVIDE_SPEECH_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Builds a Setting from the key's number and an integer value and wraps it in a StateMessage2
     * as the set-state payload. This overload sets no token or label, unlike the boolean overload.
     */
    public byte[] setState(String requestId,FeatureIntegerType key,int value){
        Setting.SettingBuilder settingBuilder = Setting.newBuilder();
        settingBuilder.setKey(key.getNumber());
        settingBuilder.setIntegerValue(value);
        Setting setting = settingBuilder.c();
        l.b_2 dataBuilder = (StateMessage2.Builder) StateMessage2.DEFAULT_INSTANCE.i();
        dataBuilder.e();
        StateMessage2.setState((StateMessage2) dataBuilder.d, setting);
        StateMessage2 data = (StateMessage2) dataBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.SET_STATE);
        requestBuilder.e();
        Request.setSetState(requestBuilder.d, data);
        requestBuilder.e();
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Result-only acknowledgement of kind SET_STATE_ACK.
     */
    public byte[] setStateAck(String requestId,DmaError result){
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setResult((DeviceMessage) responseBuilder.d, result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.SET_STATE_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Result-only acknowledgement of kind SYNCHRONIZE_STATE_ACK, the reply to the two
     * synchronizeState builders.
     */
    public byte[] setSynchronizeStateAck(String requestId,DmaError result){
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setResult((DeviceMessage) responseBuilder.d, result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.SYNCHRONIZE_STATE_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * A PAIR request carries only its kind and the request id, with no payload message.
     */
    public byte[] signPair(String reqeustId){
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.PAIR);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, reqeustId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Maps the arguments into DigestInfo as they stand: sign goes to name, sampleRate goes to
     * value and signSampleRate goes to algorithm. The DigestInfo is the pair information of a
     * DeviceMessage. No result is set on that DeviceMessage.
     */
    public byte[] signPairAck(String requestId,String sign,String sampleRate,SignMethod signSampleRate) {
        l.b_2 digestBuilder = (DigestInfo.DigestInfoBuilder) DigestInfo.DEFAULT_INSTANCE.i();
        digestBuilder.e();
        DigestInfo.setName((DigestInfo) digestBuilder.d, sign);
        digestBuilder.e();
        DigestInfo.setValue((DigestInfo) digestBuilder.d, sampleRate);
        digestBuilder.e();
        DigestInfo.setAlgorithm((DigestInfo) digestBuilder.d, signSampleRate);
        DigestInfo digestInfo = (DigestInfo) digestBuilder.c();
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setPairInformation((DeviceMessage) responseBuilder.d, digestInfo);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.PAIR_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Unlike provideSpeechAck, the speech settings here are fixed: STREAM type,
     * OPUS_16KHZ_16KBPS_CBR_0_20MS format and FAR_FIELD data. The body's initiator is always
     * WAKEWORD. Only dialogId and requestId come from the caller.
     */
    public byte[] startSpeech(int dialogId, String requestId) {
        l.b_2 settingsBuilder = (SpeechSettings.Builder) SpeechSettings.DEFAULT_INSTANCE.i();
        settingsBuilder.e();
        SpeechSettings.setStreamType((SpeechSettings) settingsBuilder.d, StreamType.STREAM);
        settingsBuilder.e();
        SpeechSettings.setAudioFormat((SpeechSettings) settingsBuilder.d, AudioFormat.OPUS_16KHZ_16KBPS_CBR_0_20MS);
        settingsBuilder.e();
        SpeechSettings.setDataType((SpeechSettings) settingsBuilder.d, DataType.FAR_FIELD);
        SpeechSettings speechSettings = (SpeechSettings) settingsBuilder.c();
        // The dialog id is logged after the settings are built but before the DeviceId is made. No
        // step depends on this ordering.
        Logger.d(TAG, "startSpeech" + "---current dialog id::" + dialogId);
        l.b_2 deviceIdBuilder = DeviceId.newBuilder();
        deviceIdBuilder.e();
        ((DeviceId) deviceIdBuilder.d).value = dialogId;
        DeviceId deviceId = (DeviceId) deviceIdBuilder.c();
        l.b_2 bodyBuilder = (Body.Builder) Body.DEFAULT_INSTANCE.i();
        bodyBuilder.e();
        ((Body) bodyBuilder.d).setInitiatorType(Body.SpeechInitiatorType.WAKEWORD);
        Body body = (Body) bodyBuilder.c();

        // The three parts go into one CompositeMessage: speech settings as header, the Body as
        // body and the DeviceId as trailer. That message is the START_SPEECH payload.
        l.b_2 compositeBuilder = (CompositeMessage.Builder) CompositeMessage.DEFAULT_INSTANCE.i();
        compositeBuilder.e();
        CompositeMessage.setHeader((CompositeMessage) compositeBuilder.d, speechSettings);
        compositeBuilder.e();
        CompositeMessage.setBody((CompositeMessage) compositeBuilder.d, body);
        compositeBuilder.e();
        CompositeMessage.setTrailer((CompositeMessage) compositeBuilder.d, deviceId);
        CompositeMessage compositeMessage = (CompositeMessage) compositeBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.START_SPEECH);
        requestBuilder.e();
        Request.setStartSpeech(requestBuilder.d, compositeMessage);
        requestBuilder.e();
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }


    /**
     * Result-only acknowledgement of kind START_SPEECH_ACK.
     */
    public byte[] startSpeechAck(String requestId, DmaError result) {
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setResult((DeviceMessage) responseBuilder.d, result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.START_SPEECH_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Wraps dialogId in a DeviceId placed in the details of a StatusResponse, which becomes the
     * stop-speech payload.
     */
    public byte[] stopSpeech(int dialogId, String requestId) {
        l.b_2 deviceIdBuilder = DeviceId.newBuilder();
        deviceIdBuilder.e();
        ((DeviceId) deviceIdBuilder.d).value = dialogId;
        DeviceId deviceId = (DeviceId) deviceIdBuilder.c();
        l.b_2 statusBuilder = (StatusResponse.StatusResponseBuilder) StatusResponse.DEFAULT_INSTANCE.i();
        statusBuilder.e();
        StatusResponse.setDetails((StatusResponse) statusBuilder.d, deviceId);
        StatusResponse statusResponse = (StatusResponse) statusBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.STOP_SPEECH);
        requestBuilder.e();
        Request.setStopSpeech(requestBuilder.d, statusResponse);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Result-only acknowledgement of kind STOP_SPEECH_ACK. The request id is set before the
     * response.
     */
    public byte[] stopSpeechAck(String requestId, DmaError result) {
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setResult((DeviceMessage) responseBuilder.d, result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.STOP_SPEECH_ACK);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        requestBuilder.setResponse(deviceMessage);
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Builds a Setting from the key's number and an integer value and wraps it in a SpeechPayload
     * as the synchronize-state payload. No token or label is set.
     */
    public byte[] synchronizeState(String requestId, FeatureIntegerType key, int value) {
        Setting.SettingBuilder settingBuilder = Setting.newBuilder();
        settingBuilder.setKey(key.getNumber());
        settingBuilder.setIntegerValue(value);
        Setting content = settingBuilder.c();
        l.b_2 dataBuilder = (SpeechPayload.Builder) SpeechPayload.DEFAULT_INSTANCE.i();
        dataBuilder.e();
        SpeechPayload.setPayload((SpeechPayload) dataBuilder.d, content);
        SpeechPayload data = (SpeechPayload) dataBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.SYNCHRONIZE_STATE);
        requestBuilder.e();
        Request.setSynchronizeState(requestBuilder.d, data);
        requestBuilder.e();
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * The integer-feature counterpart of the boolean getState above. It forwards key.getNumber()
     * to the same private builder.
     */
    public byte[] getState(String requestId, FeatureIntegerType key, String lable, String token) {
        return getState(requestId, key.getNumber(), lable, token);
    }

    /**
     * 组装get_state指令。
     */
    private byte[] getState(String requestId, int index, String lable, String token) {
        // The feature number is the only payload. It is stored in CounterMessage's count_ field.
        l.b_2 counterBuilder = (CounterMessage.Builder) CounterMessage.DEFAULT_INSTANCE.i();
        counterBuilder.e();
        ((CounterMessage) counterBuilder.d).count_ = index;
        CounterMessage counterMessage = (CounterMessage) counterBuilder.c();

        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.GET_STATE);
        requestBuilder.e();
        Request.setGetState(requestBuilder.d, counterMessage);
        requestBuilder.e();
        Request.setRequestId(requestBuilder.d, requestId);
        // A null label or token is replaced with "" before it is set, so callers may pass null for
        // either. forwardAtCommand and provideSpeech pass their values through without this
        // default.
        String labelValue = lable == null ? "" : lable;
        requestBuilder.e();
        Request.setLabel(requestBuilder.d, labelValue);
        String tokenValue = token != null ? token : "";
        requestBuilder.e();
        Request.setToken(requestBuilder.d, tokenValue);
        Request request = requestBuilder.c();

        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * Builds the same Setting and StateMessage2 shape as the integer setState, but with a boolean
     * value. It additionally writes the token and label straight into token_ and label_.
     */
    public byte[] setState(String requestId, FeatureBooleanType key, boolean value, String token, String lable) {
        Setting.SettingBuilder settingBuilder = Setting.newBuilder();
        settingBuilder.setKey(key.getNumber());
        settingBuilder.setBooleanValue(value);
        Setting stateContent = settingBuilder.c();
        l.b_2 dataBuilder = (StateMessage2.Builder) StateMessage2.DEFAULT_INSTANCE.i();
        dataBuilder.e();
        StateMessage2.setState((StateMessage2) dataBuilder.d, stateContent);
        StateMessage2 data = (StateMessage2) dataBuilder.c();

        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.SET_STATE);
        requestBuilder.e();
        Request.setSetState(requestBuilder.d, data);
        requestBuilder.e();
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        // Null token or lable become "" here, matching the private getState.
        String tokenValue = token == null ? "" : token;
        requestBuilder.e();
        ((Request) requestBuilder.d).token_ = tokenValue;
        String labelValue = lable != null ? lable : "";
        requestBuilder.e();
        ((Request) requestBuilder.d).label_ = labelValue;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * The boolean counterpart of the integer synchronizeState. The key's number and the boolean go
     * into a Setting inside SpeechPayload, and no token or label is set.
     */
    public byte[] synchronizeState(String requestId, FeatureBooleanType key, boolean value) {
        Setting.SettingBuilder settingBuilder = Setting.newBuilder();
        settingBuilder.setKey(key.getNumber());
        settingBuilder.setBooleanValue(value);
        Setting stateContent = settingBuilder.c();
        l.b_2 dataBuilder = (SpeechPayload.Builder) SpeechPayload.DEFAULT_INSTANCE.i();
        dataBuilder.e();
        SpeechPayload.setPayload((SpeechPayload) dataBuilder.d, stateContent);
        SpeechPayload data = (SpeechPayload) dataBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.SYNCHRONIZE_STATE);
        requestBuilder.e();
        Request.setSynchronizeState(requestBuilder.d, data);
        requestBuilder.e();
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

    /**
     * 组装get_state_ack指令。
     */
    public byte[] getStateAck(String requestId, FeatureIntegerType feature, int value, DmaError result) {
        // The integer counterpart of the boolean getStateAck. The value is set before the key, and
        // the resulting Setting becomes the DeviceMessage state next to result.
        Setting.SettingBuilder settingBuilder = Setting.newBuilder();
        settingBuilder.setIntegerValue(value);
        settingBuilder.setKey(feature.getNumber());
        Setting stateContent = settingBuilder.c();
        // Acks that also carry data call the instance setResult on the message. The result-only
        // acks call the static DeviceMessage.setResult instead.
        l.b_2 responseBuilder = DeviceMessage.newBuilder();
        responseBuilder.e();
        DeviceMessage.setState((DeviceMessage) responseBuilder.d, stateContent);
        responseBuilder.e();
        ((DeviceMessage) responseBuilder.d).setResult(result);
        DeviceMessage deviceMessage = (DeviceMessage) responseBuilder.c();
        Request.Builder requestBuilder = Request.newBuilder();
        requestBuilder.setKind(MessageType.GET_STATE_ACK);
        requestBuilder.setResponse(deviceMessage);
        requestBuilder.e();
        Request pending = requestBuilder.d;
        if (requestId == null) {
            throw new NullPointerException();
        }
        pending.requestId_ = requestId;
        Request request = requestBuilder.c();
        return mTransportHelper.buildControlCommandEnvelope(request);
    }

}
