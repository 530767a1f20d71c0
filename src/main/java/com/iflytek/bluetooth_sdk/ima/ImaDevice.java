/*
 * Models one IMA peripheral. A Builder gathers its addresses, channel, listeners and ack timeout,
 * and the constructor wires a ChannelManager to a data gateway: the gateway's observer receives
 * channel bytes, and its customer and command callbacks route events back here. Connection runs as
 * a chain of steps tracked by the shared ConnectionStateEngine instance: connect, version verify,
 * a delayed request for device information and configuration, an optional BLE-to-RFCOMM switch,
 * pairing, then either a check of a cached signature or a sign-pair exchange verified through
 * AuthenticationManager. Once verified, a DeviceModelBuilder picks the interaction model from the
 * press mode, and the state reaches CONNECTED either directly or after an A2DP check. The delayed
 * info request, the sign-verify timeout and the heartbeat all run on one main-looper Handler, and
 * disconnectIma cancels them.
 */
package com.iflytek.bluetooth_sdk.ima;

import app.device2.Body;
import app.device2.CompositeMessage;
import app.device2.DeviceModelType;
import app.device2.DigestInfo;
import app.device2.DmaError;
import app.device2.Flags;
import app.device2.Setting;
import app.device2.ShortcutConfig;
import app.device2.SignMethod;
import app.device2.SpeechSettings;
import app.device2.Transport2;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.bluetooth_sdk.IDialogStateListener;
import com.iflytek.bluetooth_sdk.ima.auth.AuthenticationManager;
import com.iflytek.bluetooth_sdk.ima.auth.interfaces.IAuthenticationCallback;
import com.iflytek.bluetooth_sdk.ima.auth.message.PeripheralAuthenticationInfo;
import com.iflytek.bluetooth_sdk.ima.auth.message.PhoneAuthenticationInfo;
import com.iflytek.bluetooth_sdk.ima.channel.Channel;
import com.iflytek.bluetooth_sdk.ima.channel.ChannelManager;
import com.iflytek.bluetooth_sdk.ima.channel.ChannelState;
import com.iflytek.bluetooth_sdk.ima.channel.IA2dpConnectCallback;
import com.iflytek.bluetooth_sdk.ima.channel.IChannelManage;
import com.iflytek.bluetooth_sdk.ima.channel.ImaError;
import com.iflytek.bluetooth_sdk.ima.channel.OnChannelListener;
import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.bluetooth_sdk.ima.data.IDataCustomer;
import com.iflytek.bluetooth_sdk.ima.data.IDmaRequestCmdCallback;
import com.iflytek.bluetooth_sdk.ima.data.OnAudioDataListener;
import com.iflytek.bluetooth_sdk.ima.data.ima.IDataGateway;
import com.iflytek.bluetooth_sdk.ima.data.ima.IDmaCommand;
import com.iflytek.bluetooth_sdk.ima.data.ima.ImaCenteralCmdRecievedImp;
import com.iflytek.bluetooth_sdk.ima.data.ima.ImaDataGatewayManager;
import com.iflytek.bluetooth_sdk.ima.data.ima.OnDmaRecievedCmdCallback;
import com.iflytek.bluetooth_sdk.ima.data.ima.SignAndRand;
import com.iflytek.bluetooth_sdk.ima.data.payload.BasePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.GetDeviceConfigurationPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.GetDeviceInformationPayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.GetStatePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.SetStatePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.SignPairPayload;
import com.iflytek.bluetooth_sdk.ima.model.BaseModel;
import com.iflytek.bluetooth_sdk.ima.model.IAudioRecognizeStateListener;
import com.iflytek.bluetooth_sdk.ima.model.IModelStrategy;
import com.iflytek.bluetooth_sdk.ima.model.IPhoneWakeUp;
import com.iflytek.bluetooth_sdk.ima.model.PhoneWakeUpModel;
import com.iflytek.bluetooth_sdk.ima.model.TapModel;
import com.iflytek.bluetooth_sdk.ima.model.WaitFollowWakeUpModel;
import com.iflytek.bluetooth_sdk.ima.profile.DeviceProfile;
import com.iflytek.bluetooth_sdk.ima.profile.DeviceProfileAgent;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;
import com.iflytek.bluetooth_sdk.ima.protocol.wp.Profile;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import com.iflytek.bluetooth_sdk.ima.utils.PcmUtils;

import java.util.List;

/**
 * 一台IMA设备
 */

public class ImaDevice {

    public static final String TAG = "ImaDevice";

    /**
     * Collects construction settings. ImaDevice keeps this same instance as mBuilder and reads it
     * live, so switchChannel later rewrites its channel and addresses in place and connect picks
     * up the new values.
     */
    public static class Builder {

        public Context mContext;
        public String name;
        public Channel channel;//连接通道，BLE or RFCOMM (蓝牙传统通道)
        public String bleMac;
        public String btMac;
        public OnImaCmdDisplayListener mDmaCommandListener;
        public OnImaDeviceStateListener mStateListener;
        public OnAudioDataListener mRecorderListener;
        public DeviceModelBuilder mDeviceModelBuilder;
        public OnCloudAuthListener mCloudAuthListener;
        /**
         * Passed unchanged to the gateway builder's setRequestWaittingAckTime in initDataGateWay;
         * as a long field it is 0 when the setter is never called.
         */
        public long cmdRquestWaittingAckTime;

        public Builder() {
        }

        public Builder setChannel(Channel channel) {
            this.channel = channel;
            return this;
        }

        public Channel getChannel() {
            return channel;
        }

        /**
         * Stores the application context instead of the one passed in, so what the device, its
         * ChannelManager and its DeviceProfileAgent receive is the application-wide context; a
         * null argument throws here.
         */
        public Builder setContext(Context mContext) {
            this.mContext = mContext.getApplicationContext();
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setBleMac(String bleMac) {
            this.bleMac = bleMac;
            return this;
        }

        public Builder setBtMac(String btMac) {
            this.btMac = btMac;
            return this;
        }

        public Builder setOnDmaCommandListener(OnImaCmdDisplayListener l) {
            mDmaCommandListener = l;
            return this;
        }

        public Builder setDeviceStateListener(OnImaDeviceStateListener mStateListener) {
            this.mStateListener = mStateListener;
            return this;
        }

        public OnImaDeviceStateListener getStateListener() {
            return mStateListener;
        }

        public Builder setAudioDataListener(OnAudioDataListener l) {
            mRecorderListener = l;
            return this;
        }

        /**
         * When non-null, this factory replaces the default switch-based one in the ImaDevice
         * constructor; left null, the built-in mapping from DeviceModelType is used.
         */
        public Builder setDeviceModelBuilder(DeviceModelBuilder mBuilder) {
            this.mDeviceModelBuilder = mBuilder;
            return this;
        }

        public Builder setOnCloudAuthListener(OnCloudAuthListener l) {
            this.mCloudAuthListener = l;
            return this;
        }

        /**
         * 请求指令等待ACK超时时间.
         */
        public Builder setCmdRequestWaittingAckTime(long time) {
            this.cmdRquestWaittingAckTime = time;
            return this;
        }

        public String getName() {
            return name;
        }

        public String getBleMac() {
            return bleMac;
        }

        public String getBtMac() {
            return btMac;
        }

        public Context getContext() {
            return mContext;
        }

        public OnAudioDataListener getRecorderListener() {
            return mRecorderListener;
        }

        public OnImaCmdDisplayListener getDmaCmdListener() {
            return this.mDmaCommandListener;
        }

        public long getCmdRequestWaittingAckTime() {
            return cmdRquestWaittingAckTime;
        }

        public OnCloudAuthListener getCloudAuthListener() {
            return mCloudAuthListener;
        }


        /**
         * The constructor reads the builder's context at once for the DeviceProfileAgent and
         * ChannelManager, so the context is set before build; no connection starts until connect
         * is called.
         */
        public ImaDevice build() {
            return new ImaDevice(this);
        }
    }


    /**
     * Live configuration: connect reads its channel and addresses on every call, and switchChannel
     * and getBtDevice use it after construction.
     */
    public Builder mBuilder;

    /**
     * Set from the GetDeviceInformation reply. Its press mode chooses the model; its iconUrl_ is
     * handed to pair, to the A2DP state checks and to the RFCOMM switch; and iconUrl_, title_ and
     * category_ key the stored sign-pair record. It is null until that reply arrives.
     */
    public ShortcutConfig mInformation;
    public Flags mConfiguration;

    /**
     * Within this class only the mic-usage listener touches these: when the mic becomes busy after
     * a START directive, the pending directive becomes START, and when the mic is freed a pending
     * START falls back to DEFAULT.
     */
    public Action mPendingDirective = Action.DEFAULT;
    public Action mLastDirective = Action.DEFAULT;
    public ChannelManager mChannelManager;/**通道管理器*/
    public IModelStrategy mDeviceModel = null;/** 设备交互模型*/
    public IDataGateway mDataGateway;/**数据网关*/

    /**
     * Bound to the main looper, so every Runnable posted here runs on the main thread: the delayed
     * info request, the sign-verify timeout, the heartbeat and the profile-failure report.
     */
    public Handler mInnerHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the synchronized startHeartSocket and stopHeartSocket; the heartbeat Runnable
     * reads it after each beat to decide whether to post the next one.
     */
    public boolean isHeartbeatStarted = false;
    public static final int DEFAULT_INTERNAL_ALIVE_TIME = 3 * 1000;
    /**
     * Delay in milliseconds between heartbeats, 3 * 1000 = 3000 by default; the first beat after
     * startHeartSocket waits this long too.
     */
    public int internalAliveTime = DEFAULT_INTERNAL_ALIVE_TIME;

    public MicUsingWatchdog micWatchdog;/** 录音占用状态检测*/
    public boolean isMicUsingState;/**麦克风是否被占用*/

    /**
     * Created on the first version verify and then reused; disconnectIma removes any pending post
     * of it but keeps the instance.
     */
    public Runnable getDeviceInformationRunnable;
    /**
     * Non-null while a sign-verify timeout is posted. The timeout itself, onGetSignVerifyState and
     * disconnectIma each clear it, and signPairToPeripheral posts a new one only when it is null.
     */
    public Runnable waittingGetStateSignPairRunable;
    /**超时等待设备返回StateSignPair应答，默认5000ms.
     * */
    public static long CMD_GET_SIGN_PAIR_TIMER_OUT = 5 * 1000;

    /**
     * onChannelError attempts a reconnect while reconnectCount is below this. With 3, the first
     * three eligible errors raise the count to 1, 2 and 3, and the fourth fails the engine and
     * disconnects.
     */
    public static final int MAX_RECONNECT_COUNT = 3;
    public int reconnectCount;
    public DeviceProfileAgent mProfileAgent;

    /**
     * Factory for the interaction model. handleDeviceInformationReceived calls it with the
     * device's press mode and the data gateway as the command sender. Returning null leaves
     * mDeviceModel null, and the model-dependent calls in this class then skip their model steps.
     */
    public interface DeviceModelBuilder {
        IModelStrategy buildModel(DeviceModelType type, IDmaCommand dmaDevice);
    }

    /**
     * TAP and PRESS_AND_HOLD share TapModel; any type not listed yields null. FM and dialog-state
     * handling later cast the model to BaseModel or IPhoneWakeUp, so the models built here
     * determine which features work.
     */
    public DeviceModelBuilder mDeviceModelBuilder = new DeviceModelBuilder() {
        public IModelStrategy buildModel(DeviceModelType type, IDmaCommand dmaDevice) {
            IModelStrategy model;
            switch (type) {
                case TAP:
                case PRESS_AND_HOLD:
                    model = new TapModel(dmaDevice);
                    break;
                case PHONE_WAKEUP:
                    model = new PhoneWakeUpModel(dmaDevice);
                    break;
                case WAIT_FOLLOW_WAKEUP:
                    model = new WaitFollowWakeUpModel(dmaDevice);
                    break;
                default:
                    model = null;
                    break;
            }
            return model;
        }
    };

    /**
     * Receives channel events from ChannelManager; registered in initData and unregistered in
     * disconnect.
     */
    public OnChannelListener mInnerChannelListener = new OnChannelListener() {

        public void onError(ImaError error) {
            onChannelError(error);
        }

        public void onDeviceState(BluetoothDevice device, ChannelState state) {
            Logger.d(TAG, "onDeviceState::" + device.getName() + " " + state);
            if (ChannelState.CONNECTED.equals(state)) {
                /** do nothing*/
            } else if (ChannelState.A2DP_CONNECTED.equals(state)) {
                // A2DP counts as driven by this device when it comes up while the engine is
                // connecting, getting device info or pairing over RFCOMM.
                // handleDeviceInformationReceived later reads that flag, skips its own A2DP check
                // and goes straight to CONNECTED.
                ConnectionStateEngine engine = ConnectionStateEngine.getInstance();
                boolean isA2dpOwnDriving = engine.isConnectingByRfcomm()
                        || engine.isGettingDeviceInfoByRfcomm()
                        || engine.isPairingByRfcomm();
                if (isA2dpOwnDriving) {
                    engine.setOwnDrivingA2dpConnected(true);
                }
                // While the engine reports it is opening A2DP, as set after the reflective connect
                // in the pairing path, this event completes the connection.
                if (engine.isOpeningA2dp()) {
                    engine.setState(ConnectionState.CONNECTED);
                }
            } else if (ChannelState.BLE_DISCONNECT.equals(state)) {
                // Either continues a planned BLE-to-RFCOMM switch or tears the session down; see
                // onBleChannelDisconnected.
                onBleChannelDisconnected();
            } else if (ChannelState.SCO_CONNECT.equals(state)) {
                // An SCO link pauses speech and the heartbeat, but only for an established
                // connection; isEmpty is checked first, so getInstance is not consulted when no
                // engine exists.
                if (!ConnectionStateEngine.isEmpty() && ConnectionStateEngine.getInstance().isConnected()) {
                    freezeDmaChannelWhenScoConnected();
                }
            } else if (ChannelState.SCO_DISCONNECT.equals(state)) {
                // When no engine instance exists, the end of SCO triggers a full reconnect, which
                // calls cloneObj before connecting. A connected session resumes the heartbeat and
                // speech instead, and any other state ignores the event.
                if (ConnectionStateEngine.isEmpty()) {
                    reconnect();
                } else if (ConnectionStateEngine.getInstance().isConnected()) {
                    resumeDmaChannelWhenScoDisconnect();
                }
            }
        }
    };

    /**
     * 创建IMA设备
     */
    public ImaDevice(Builder builder) {
        this.mBuilder = builder;
        // Only a non-null factory from the builder replaces the default one.
        if (this.mBuilder.mDeviceModelBuilder != null) {
            mDeviceModelBuilder = this.mBuilder.mDeviceModelBuilder;
        }

        mProfileAgent = new DeviceProfileAgent(mBuilder.mContext);
        initData();
    }

    /**
     * The channel listener is registered before the gateway exists. initDataGateWay then points
     * the channel's data observer at the gateway, so incoming bytes reach the gateway, and its
     * callbacks come back to this object.
     */
    private void initData() {
        mChannelManager = new ChannelManager(mBuilder.getContext());
        mChannelManager.registerChannelListener(mInnerChannelListener);
        initDataGateWay();
    }

    private void initDataGateWay() {
        Logger.d(TAG, "initDataGateWay");
        // The gateway receives three settings: the ack wait time, a central handler that wraps
        // getDmaRecievedCmdCallback for commands received from the device, and getDataCustomer for
        // audio, recording state and the frames it needs written.
        ImaDataGatewayManager.Builder builder = new ImaDataGatewayManager.Builder().setRequestWaittingAckTime(mBuilder.getCmdRequestWaittingAckTime())
                .setCenteralResponse(new ImaCenteralCmdRecievedImp(getDmaRecievedCmdCallback()))
                .setDataCustomer(getDataCustomer());
        mDataGateway = builder.build();
        mChannelManager.setChannelDataObsever(mDataGateway.getDataObserver());
    }

    /**
     * Bridges the gateway to the app and to the channel. Audio, recording state and OTA mode go to
     * the builder's listeners when they are set, and each frame the gateway emits is written
     * through the ChannelManager.
     */
    private IDataCustomer getDataCustomer() {
        IDataCustomer customer = new IDataCustomer() {
            @Override
            public void onSyncHappened() {
                Logger.d(TAG, "onSyncHappened");
            }

            @Override
            public void onAudioData(byte[] pcm, int length) {
                if (mBuilder.getRecorderListener() != null) {
                    mBuilder.getRecorderListener().onAudioData(pcm, length);
                }
            }

            @Override
            public void onRecordingStateChanged(boolean isRecording) {
                if (mBuilder.getDmaCmdListener() != null) {
                    mBuilder.getDmaCmdListener().onRecordingStateChanged(isRecording);
                }
            }

            @Override
            public void onOTAMode() {
                if (mBuilder.getStateListener() != null) {
                    mBuilder.getStateListener().onStateChanged(DeviceState.OTA);
                }
            }

            // A failed write becomes a channel error whose code follows the current channel: BLE
            // gives 16, RFCOMM gives 17 and any other channel 0. With no current channel, the
            // failure is dropped without an error.
            public void sendCommand(byte[] frame) {
                if (mChannelManager == null) {
                    return;
                }
                boolean send = mChannelManager.sendDataToChannel(frame);
                if (!send) {
                    Channel cur = mChannelManager.getCurrentChannel();
                    if (cur == null) {
                        return;
                    }
                    int channelCode = 0;
                    if (Channel.BLE.equals(cur)) {
                        channelCode = 16;
                    } else if (Channel.RFCOMM.equals(cur)) {
                        channelCode = 17;
                    }
                    onChannelError(new ImaError(channelCode));
                }
            }

            public void onError(ImaError error) {
                onChannelError(error);
            }
        };
        return customer;
    }

    /**
     * Handles commands and notifications that the device sends to the phone.
     */
    private OnDmaRecievedCmdCallback getDmaRecievedCmdCallback() {
        return new OnDmaRecievedCmdCallback() {
            // Advances the engine to the device-info step for the current channel only if it is
            // still in the matching connecting state; otherwise the verify is ignored. The verify
            // flag itself is only logged.
            @Override
            public void onVersionVerify(boolean verify) {
                Logger.d(TAG, "onVersionVerify::" + verify);
                if (getChannelManager() == null) {
                    return;
                }
                Channel currentChannel = getChannelManager().getCurrentChannel();
                if (Channel.BLE.equals(currentChannel)) {
                    if (!ConnectionStateEngine.getInstance().isConnectingByBle()) {
                        return;
                    }
                    ConnectionStateEngine.getInstance().setState(ConnectionState.GETTING_DEVICE_INFO_BLE);
                } else if (Channel.RFCOMM.equals(currentChannel)) {
                    if (!ConnectionStateEngine.getInstance().isConnectingByRfcomm()) {
                        return;
                    }
                    ConnectionStateEngine.getInstance().setState(ConnectionState.GETTING_DEVICE_INFO_RFCOMM);
                }
                /** 延迟请求设备信息和设备配置 */
                if (getDeviceInformationRunnable == null) {
                    // Sends the information request and then the configuration request, both with
                    // getDmaRequestCmdCallback, so the replies reach deviceInformationCmdAcked and
                    // setConfiguration. Each call re-checks the gateway because a disconnect
                    // during the delay sets it to null.
                    getDeviceInformationRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "postDelayed execute sendGetDeviceInfoCmd");
                            if (getDataGateway() != null) {
                                getDataGateway().getDeviceInformation(getDmaRequestCmdCallback());
                            }
                            if (getDataGateway() != null) {
                                getDataGateway().getDeviceConfiguration(getDmaRequestCmdCallback());
                            }
                        }
                    };
                }
                // Runs 500 ms later on the main thread; disconnectIma removes the post if the
                // session ends first.
                mInnerHandler.postDelayed(getDeviceInformationRunnable, 500);

            }

            // The FM value is stored on the model and forwarded only when supportFM holds and a
            // model exists. The model is cast to BaseModel, so a model of any other type makes the
            // cast throw.
            @Override
            public void onFMStateChanged(int state) {
                if (supportFM() && mDeviceModel != null) {
                    BaseModel model = (BaseModel) mDeviceModel;
                    model.setFmValue(state);
                    if (mBuilder.getDmaCmdListener() != null) {
                        mBuilder.getDmaCmdListener().onFMStateChanged(state);
                    }
                } else {
                    Logger.e(TAG, "FM模块 syncState failed");
                }
            }

            @Override
            public void onOTAStateChanged(boolean isOTA) {
                if (mBuilder.getDmaCmdListener() != null) {
                    mBuilder.getDmaCmdListener().onOTAStateChanged(isOTA);
                }
            }

            // The model hears the IR change only when it implements IPhoneWakeUp and the engine is
            // in IR mode, but the app listener is told in every case.
            @Override
            public void onIREnableStateChanged(boolean state) {
                if (mDeviceModel != null &&
                        mDeviceModel instanceof IPhoneWakeUp &&
                        ConnectionStateEngine.getInstance().isIrMode()) {
                    IPhoneWakeUp model = (IPhoneWakeUp) mDeviceModel;
                    model.onIREnableStateChanged(state);
                }
                if (mBuilder.getDmaCmdListener() != null) {
                    mBuilder.getDmaCmdListener().onIREnableStateChanged(state);
                }
            }

            // Unknown initiator numbers are logged as UNRECOGNIZED. The header's speech settings
            // start listening on the gateway before the model receives the speech id.
            @Override
            public void onStartSpeechReceived(CompositeMessage message) {
                Logger.d(TAG, "DMA Command - StartSpeech");
                if (message == null) {
                    Logger.e(TAG, " StartSpeech  startSpeech == null");
                    return;
                }
                Body body = message.getBody();
                Body.SpeechInitiatorType type = Body.SpeechInitiatorType.forNumber(body.initiatorType);
                Logger.d(TAG, "Ima.SpeechInitiator:" + (type == null ? Body.SpeechInitiatorType.UNRECOGNIZED : type));
                SpeechSettings settings = message.getHeader();
                getDataGateway().startListen(settings);
                if (mDeviceModel != null) {
                    mDeviceModel.startSpeechReceived(body.speechId);
                }
            }

            @Override
            public void onStopSpeechReceived() {
                Logger.d(TAG, "DMA Command - StopSpeech");
                getDataGateway().stopListen();
                if (mDeviceModel != null) {
                    mDeviceModel.stopSpeechReceived();
                }
            }

            // Every DMA error the device reports becomes channel error 39 carrying the DmaError,
            // which lets onChannelError branch on SIGN_VERIFY_FAIL and NOT_IN_PAIR_MODE.
            @Override
            public void onDmaError(String cmd, DmaError dmaError) {
                Logger.d(TAG, "onDmaError::" + dmaError.name());
                onChannelError(new ImaError(39, dmaError));
            }

            // Ignored while PcmUtils reports the wake-up training mode. Otherwise a disconnected
            // A2DP raises channel error 48 before the listener hears of the change.
            @Override
            public void onA2dpConnectStateChanged(boolean connected) {
                if (PcmUtils.getInstant().isWakeUpTrainingModel(mBuilder.getContext())) {
                    return;
                }

                if (!connected) {
                    onChannelError(new ImaError(48, "A2DP connected failed or stream can not use now!!"));
                }

                if (mBuilder.getDmaCmdListener() != null) {
                    mBuilder.getDmaCmdListener().onA2dpConnectChanged(connected);
                }
            }
        };
    }

    /**
     * Reply router for the information, configuration and sign-pair requests. Each call builds a
     * new instance; each payload type goes to its handler, and any other type is dropped.
     */
    private IDmaRequestCmdCallback getDmaRequestCmdCallback() {
        return new IDmaRequestCmdCallback() {
            @Override
            public void callback(BasePayload response) {
                BasePayload payload = response;
                if (payload instanceof GetDeviceInformationPayload) {
                    ShortcutConfig information = ((GetDeviceInformationPayload) payload).getDeviceInformation();
                    deviceInformationCmdAcked(information);
                } else if (payload instanceof GetDeviceConfigurationPayload) {
                    // This logs mConfiguration before setConfiguration runs, so it shows the
                    // previous value, which is null on the first reply.
                    Logger.d(TAG, "DMA Command - DeviceConfiguration:::" + mConfiguration);
                    Flags flags = ((GetDeviceConfigurationPayload) payload).getDeviceConfiguration();
                    setConfiguration(flags);
                } else if (payload instanceof SignPairPayload) {
                    DigestInfo info = ((SignPairPayload) payload).getPairInformation();
                    onSignPairAckRecieved(info);
                }
            }
        };
    }

    /**
     * Records whether the mic is busy and adjusts the pending directive based on the last
     * directive.
     */
    private MicUsingWatchdog.OnMicUsingStateListener getMicUsingStateListener() {
        return new MicUsingWatchdog.OnMicUsingStateListener() {
            @Override
            public void onMicStateChanged(boolean state) {
                isMicUsingState = state;
                if (isMicUsingState) {
                    if (Action.START.equals(mLastDirective)) {
                        mPendingDirective = Action.START;
                    }
                } else if (Action.START.equals(mPendingDirective)) {
                    mPendingDirective = Action.DEFAULT;
                }
            }
        };
    }

    /**
     * Only a GetStatePayload counts. Its boolean is the device's answer to the DMA_SIGN_VERIFY
     * query and goes to onGetSignVerifyState.
     */
    private IDmaRequestCmdCallback getSignVerifyRequestCmdCallback() {
        return new IDmaRequestCmdCallback() {
            @Override
            public void callback(BasePayload response) {
                BasePayload payload = response;
                if (payload instanceof GetStatePayload) {
                    onGetSignVerifyState(((GetStatePayload) payload).getState().getBooleanValue());
                }
            }
        };
    }

    /**
     * With no model, nothing is requested. The FM reply reaches the caller only the first time for
     * the current device: when hasInitFm is true the reply is dropped; otherwise the device is
     * marked as inited and then the callback runs.
     */
    public void postGetFmCmd(final IDmaRequestCmdCallback callback) {
        if (getDeviceModel() == null) {
            return;
        }
        BaseModel model = (BaseModel) getDeviceModel();
        model.postGetFmCmd(new IDmaRequestCmdCallback() {
            @Override
            public void callback(BasePayload response) {
                final BaseModel model = (BaseModel) getDeviceModel();
                boolean hasInitFm = model.hasInitFm(mBuilder.getContext(), getChannelManager().getCurrentDevice());
                if (hasInitFm) {
                    return;
                }
                model.setFmInited(mBuilder.getContext(), getChannelManager().getCurrentDevice());

                if (callback != null) {
                    callback.callback(response);
                }
            }
        });
    }

    /**
     * Returns the model's cached FM value, or 0 when FM is unsupported or no model exists, so 0
     * also stands for no data.
     */
    public int getDefaultFmInfo() {
        if (supportFM() && mDeviceModel != null) {
            BaseModel model = (BaseModel) mDeviceModel;
            return model.getFmValue();
        } else {
            Logger.e(TAG, "getDefaultFmInfo return 0!!!!!!!!!");
            return 0;
        }
    }

    /**
     * Writes the FM integer feature to the device. The model cache and the listener are updated
     * from the value in the device's SetState reply, not from the value requested.
     */
    public void setFmInfo(int value) {
        if (getDataGateway() == null) {
            Logger.e(TAG, "setFmInfo:: getDataGateway is null ");
            return;
        }
        getDataGateway().setState(FeatureIntegerType.FM, value, new IDmaRequestCmdCallback() {
            @Override
            public void callback(BasePayload response) {
                BasePayload payload = response;
                if (payload instanceof SetStatePayload) {
                    Setting intf = ((SetStatePayload) payload).getState();
                    if (!supportFM() || mDeviceModel == null) {
                        Logger.e(TAG, "FM模块 setFmInfo failed");
                        return;
                    }
                    int state = intf.getIntegerValue();
                    BaseModel model = (BaseModel) mDeviceModel;
                    model.setFmValue(state);
                    if (mBuilder.getDmaCmdListener() != null) {
                        mBuilder.getDmaCmdListener().onFMStateChanged(state);
                    }
                }
            }
        });
    }

    /**
     * Receives the device's pair digest after a signPair request. It calls fail(null) on any
     * current connect context, then has the cloud verify and sign the digest. On success the model
     * is built from the press mode and the profile is fetched. On failure the engine fails with
     * error 41, using the message or, when that is null, "status: " plus the code, and the cloud
     * listener is notified.
     */
    public void onSignPairAckRecieved(DigestInfo info) {
        if (info == null) {
            return;
        }
        Logger.d(TAG, "DMA Command - onSignPairAckRecieved::" + info.toString());

        DeviceConnectContext connectContext = ConnectionStateEngine.getInstance().getConnectContext();
        if (connectContext != null) {
            connectContext.fail(null);
        }
        signPairToCloud(mBuilder.getContext(), info, new IAuthenticationCallback() {
            @Override
            public void onFailed(int code, String msg) {
                Logger.d(TAG, "signPairToCloud::" + code + "------" + msg);
                ConnectionStateEngine.getInstance().fail(new ImaError(41,
                        msg == null ? "status: " + code : msg));
                OnCloudAuthListener l = mBuilder.getCloudAuthListener();
                if (l != null) {
                    l.onFailed(code, msg);
                }
            }

            @Override
            public void onSuccess(PhoneAuthenticationInfo info) {
                DeviceModelType type = getInformation().getPressMode();
                handleDeviceInformationReceived(type);
                requestProfileAndNotifySuccess(info);
            }
        });
    }

    /**
     * Builds the interaction model, then decides how CONNECTED is reached: at once in BQB test
     * mode or when A2DP came up during this device's own RFCOMM steps, and after an A2DP check
     * while pairing. In any other state the model is built but the state is left unchanged.
     */
    private void handleDeviceInformationReceived(DeviceModelType type) {
        Logger.d(TAG, "handleDeviceInformationReceived：：" + type);
        mDeviceModel = mDeviceModelBuilder.buildModel(type, getDataGateway());
        if (Constant.isBQBTestMode || ConnectionStateEngine.getInstance().isOwnDrivingA2dpConnected()) {
            //BQB测试模式或A2DP已由本方连上时，直接置为已连接
            ConnectionStateEngine.getInstance().setState(ConnectionState.CONNECTED);
        } else {
            boolean otherDriving = ConnectionStateEngine.getInstance().isPairingByBle()
                    || ConnectionStateEngine.getInstance().isPairingByRfcomm();
            if (otherDriving) {
                // The A2DP check is keyed by iconUrl_. The connected and not-connected results
                // re-check that the engine exists and is still pairing, since they may arrive
                // later; an A2DP disconnect tears the session down without unpairing.
                getChannelManager().getA2dpConnectState(mInformation.iconUrl_, new IA2dpConnectCallback() {
                    @Override
                    public void onA2dpConnected() {
                        Logger.d(TAG, "onA2dpConnected");
                        if (!ConnectionStateEngine.isEmpty()
                                && (ConnectionStateEngine.getInstance().isPairingByBle()
                                || ConnectionStateEngine.getInstance().isPairingByRfcomm())) {
                            ConnectionStateEngine.getInstance().setState(ConnectionState.CONNECTED);
                        }
                    }

                    @Override
                    public void onA2dpDisconnect() {
                        disconnect(false, true);
                    }

                    @Override
                    public void onA2dpNotConnected(final BluetoothA2dp a2dpProxy, final BluetoothDevice btDevice) {
                        Logger.e(TAG, "onA2dpNotConnected");
                        if (!ConnectionStateEngine.isEmpty()
                                && (ConnectionStateEngine.getInstance().isPairingByBle()
                                || ConnectionStateEngine.getInstance().isPairingByRfcomm())) {
                            try {
                                // Connects A2DP by reflectively calling the proxy's
                                // connect(BluetoothDevice), then marks OPENING_BT_A2DP so the
                                // A2DP_CONNECTED channel event can finish the connection. A
                                // reflection failure is only logged, and the state stays as it
                                // was.
                                a2dpProxy.getClass().getMethod("connect", BluetoothDevice.class).invoke(a2dpProxy, btDevice);
                                ConnectionStateEngine.getInstance().setState(ConnectionState.OPENING_BT_A2DP);
                            } catch (Exception e) {
                                Logger.e(TAG, "connect to a2dp", e);
                            }
                        }
                    }
                });

            }

        }

    }

    /**
     * Loads any sign-pair record stored for this device's identifiers, and a load failure
     * disconnects without unpairing. When both phone and peripheral info exist, the cached sign
     * and rand go to the gateway and the device is asked for its DMA_SIGN_VERIFY state under a
     * timeout, 5000 ms by default. Otherwise a fresh signPair is requested, and its reply goes to
     * onSignPairAckRecieved.
     */
    public void signPairToPeripheral(final Context context) {
        Logger.d(TAG, "signPairToPeripheral-------getDataGateway()---" + getDataGateway());
        AuthenticationManager manager = AuthenticationManager.getInstance();
        try {
            manager.parseSignPairInfo(context, mInformation.iconUrl_, mInformation.title_, mInformation.category_);
        } catch (Exception e) {
            Logger.e(TAG, "parseSignPairInfo", e);
            disconnect(false, false);
            return;
        }
        PhoneAuthenticationInfo info = manager.getPhoneAuthenticationInfo();
        PeripheralAuthenticationInfo perInfo = manager.getPeripheralAuthenticationInfo();
        if (info != null && perInfo != null) {
            Logger.d(TAG, "已有签名信息，直接验证");
            SignMethod method = perInfo.getSignMethod();
            SignAndRand sr = new SignAndRand(info.getRand(), info.getSign(), method, mInformation.enabledB_);
            if (getDataGateway() != null) {
                getDataGateway().setSignAndRand(sr);
                getDataGateway().getStateWithSign(FeatureBooleanType.DMA_SIGN_VERIFY, getSignVerifyRequestCmdCallback());
                // Posting only when no timeout is pending keeps one timer alive. With no answer
                // within CMD_GET_SIGN_PAIR_TIMER_OUT, the attempt fails as error 39 with
                // SIGN_VERIFY_FAIL, which onChannelError records on the connect context and then
                // returns without reconnecting or disconnecting.
                if (waittingGetStateSignPairRunable == null) {
                    waittingGetStateSignPairRunable = new Runnable() {
                        @Override
                        public void run() {
                            waittingGetStateSignPairRunable = null;
                            onChannelError(new ImaError(39, DmaError.SIGN_VERIFY_FAIL));
                        }
                    };
                    mInnerHandler.postDelayed(waittingGetStateSignPairRunable, CMD_GET_SIGN_PAIR_TIMER_OUT);
                }
            }
        } else {
            Logger.d(TAG, "signPair 鉴权  info = " + info + "--perInfo = " + perInfo);
            if (getDataGateway() != null) {
                getDataGateway().signPair(getDmaRequestCmdCallback());
            }

        }

    }

    /**
     * Cancels the pending timeout first, so a late timer cannot fail an attempt that has already
     * answered. A true answer with authentication data still present starts the heartbeat when
     * enabledA_ is false and builds the model. Anything else deletes the stored record, moves to
     * PAIRING_BLE on BLE or PAIRING_RFCOMM otherwise, and requests a fresh signPair.
     */
    public void onGetSignVerifyState(boolean state) {
        if (waittingGetStateSignPairRunable != null) {
            mInnerHandler.removeCallbacks(waittingGetStateSignPairRunable);
            waittingGetStateSignPairRunable = null;
        }

        Logger.d(TAG, "FeatureBooleanType.DMA_SIGN_VERIFY :::" + this);
        Logger.d(TAG, "state.getBoolean()：：：" + state);
        ShortcutConfig config = getInformation();
        if (state && (!AuthenticationManager.getInstance().isEmpty())) {
            if (!config.enabledA_) {
                startHeartSocket();
            }
            handleDeviceInformationReceived(config.getPressMode());
        } else {
            removeSignPairInfo();
            Logger.e(TAG, "鉴权失败，提示引导用户重新配对设备");
            if (getDataGateway() != null) {
                Channel currenctChannel = getChannelManager().getCurrentChannel();
                if (Channel.BLE.equals(currenctChannel)) {
                    ConnectionStateEngine.getInstance().setState(ConnectionState.PAIRING_BLE);
                } else {
                    ConnectionStateEngine.getInstance().setState(ConnectionState.PAIRING_RFCOMM);
                }
                getDataGateway().signPair(getDmaRequestCmdCallback());
            } else {
                Logger.e(TAG, "mDmaDevice.getDataGateway() == null!!!!!!!!!!!!!!!!!!!!!");
            }

        }
    }

    /**
     * Stores the information, then stops if iconUrl_ is empty. When switchTransport starts a move
     * from BLE to RFCOMM, nothing more happens here, and the flow continues from the BLE
     * disconnect event. Otherwise it pairs with iconUrl_, enters the pairing state that matches
     * the current channel and starts sign-pairing.
     */
    private void deviceInformationCmdAcked(ShortcutConfig information) {
        Logger.d(TAG, "DMA Command - DeviceInformation::" + information.toString());
        setInformation(information);
        if (TextUtils.isEmpty(information.iconUrl_)) {
            Logger.e(TAG, "mInformation.getClassicBluetoothMac() is null ");
            return;
        }
        boolean isSwitch = switchTransport(information);
        Logger.d(TAG, "switchTransport=" + isSwitch);
        if (isSwitch) {
            return;
        }
        getChannelManager().pair(information.iconUrl_);
        Channel channel = getChannelManager().getCurrentChannel();
        Logger.d(TAG, "current Channel::" + channel);
        if (Channel.BLE.equals(channel)) {
            ConnectionStateEngine.getInstance().setState(ConnectionState.PAIRING_BLE);
        } else if (Channel.RFCOMM.equals(channel)) {
            ConnectionStateEngine.getInstance().setState(ConnectionState.PAIRING_RFCOMM);
        }
        signPairToPeripheral(mBuilder.getContext());
    }

    /**
     * Nothing is requested when no cloud listener is set.
     */
    private void requestProfileAndNotifySuccess(final PhoneAuthenticationInfo authenticationInfo) {
        final OnCloudAuthListener l = mBuilder.getCloudAuthListener();
        if (l != null) {
            // The profile request runs on its own thread, so onSuccess reaches the listener off
            // the main thread. A request that throws is reported on the main thread as onFailed
            // with -1 and the cause, as verifyAndSign reports an unreachable cloud.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        if (mProfileAgent != null) {
                            String category = getInformation().category_;
                            // The stored category_ selects the profile; the listener then receives
                            // the BtDevice built from the current addresses together with the
                            // profile, the information and the authentication data.
                            DeviceProfile profile = mProfileAgent.requestProfile(category, 1000);
                            l.onSuccess(getBtDevice(), profile, getInformation(), authenticationInfo);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        mInnerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onFailed(-1, e.toString());
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Switches only when the device lists RFCOMM, the address is non-empty, the current channel is
     * BLE and the debug connect mode is "default". For example, an RFCOMM-capable device reached
     * over BLE in default mode returns true after the BLE side starts disconnecting, and the same
     * device already on RFCOMM returns false.
     */
    private boolean switchTransport(ShortcutConfig information) {
        String btAddress = information.iconUrl_;
        // iconUrl_ is non-empty here because deviceInformationCmdAcked returns earlier when it is
        // empty.
        String classicBTMac = btAddress.toUpperCase();

        // check if need to switch ble to rfcomm, if yes, switch
        Channel cur_channel = getChannelManager().getCurrentChannel();
        List<Transport2> transports = information.getTypeList();

        Logger.d(TAG, "transports_contains_rfcomm=" + transports.contains(Transport2.BLUETOOTH_RFCOMM));
        Logger.d(TAG, "classicBTMac=" + classicBTMac);
        Logger.d(TAG, "cur_channel_ble=" + Channel.BLE.equals(cur_channel));
        Logger.d(TAG, "debug_mode_default=" + "default".equals(ConnectionStateEngine.getInstance().getDebugConnectMode()));

        if (transports.contains(Transport2.BLUETOOTH_RFCOMM)
                && !TextUtils.isEmpty(classicBTMac)
                && (Channel.BLE.equals(cur_channel))
                && "default".equals(ConnectionStateEngine.getInstance().getDebugConnectMode())) {
            // DISCONNETING_BLE marks the disconnect as planned: onBleChannelDisconnected checks
            // for it and switches to RFCOMM instead of tearing down.
            ConnectionStateEngine.getInstance().setState(ConnectionState.DISCONNETING_BLE);
            disconnectIma(true);
            return true;
        }

        return false;
    }

    /**
     * Acts only when a model exists: speech stops and the heartbeat pauses.
     * resumeDmaChannelWhenScoDisconnect restarts the heartbeat and then provides speech or queries
     * the IR state.
     */
    public void freezeDmaChannelWhenScoConnected() {
        Logger.d(TAG, "freezeDmaChannelWhenScoConnected");
        if (getDeviceModel() != null) {
            getDeviceModel().stopSpeech();
            stopHeartSocket();
        }
    }

    public void resumeDmaChannelWhenScoDisconnect() {
        Logger.d(TAG, "resumeDmaChannelWhenScoDisconnect");
        if (getDeviceModel() != null) {
            startHeartSocket();
            getIrStateIfNeededOrProvideSpeech();
        }
    }

    /**
     * The switch requires RFCOMM support, the "default" debug mode and the engine in its
     * BLE-disconnecting state; switchChannel then points the builder at RFCOMM and connects. Any
     * other BLE loss stops the heartbeat, disconnects the gateway and releases the mic watchdog,
     * and keeps the mDataGateway reference and the channel listener.
     */
    private void onBleChannelDisconnected() {
        if (getInformation() != null
                && getInformation().getTypeList().contains(Transport2.BLUETOOTH_RFCOMM)
                && "default".equals(ConnectionStateEngine.getInstance().getDebugConnectMode())
                && ConnectionStateEngine.getInstance().isDisConnectingByBle()) {
            switchChannel(getInformation().iconUrl_.toUpperCase(), Channel.RFCOMM);
        } else {
            stopHeartSocket();
            if (mDataGateway != null) {
                mDataGateway.disconnect();
            }
            if (micWatchdog != null) {
                micWatchdog.release();
                micWatchdog = null;
            }
        }
    }

    /**
     * Handles only PhoneWakeUpModel. Outside IR mode speech is provided right away; in IR mode the
     * current IR state is fetched and passed to the listener, and speech is not provided.
     */
    public void getIrStateIfNeededOrProvideSpeech() {
        if (getDeviceModel() != null && getDeviceModel() instanceof PhoneWakeUpModel) {
            if (!ConnectionStateEngine.getInstance().isIrMode()) {
                getDeviceModel().provideSpeech();
            } else {
                IPhoneWakeUp irDevice = (IPhoneWakeUp) getDeviceModel();
                irDevice.getIrState(new IDmaRequestCmdCallback() {
                    @Override
                    public void callback(BasePayload response) {
                        BasePayload payload = response;
                        if (payload instanceof GetStatePayload) {
                            boolean irState = ((GetStatePayload) payload).getState().getBooleanValue();
                            if (mBuilder.getDmaCmdListener() != null) {
                                mBuilder.getDmaCmdListener().onIREnableStateChanged(irState);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Full teardown: deletes the stored sign-pair record, unpairs and disconnects the channel.
     */
    public void disconnect() {
        disconnect(true, true);
    }

    /**
     * 断开蓝牙IMA设备连接，包括已经建立的通道连接
     *
     * @param needUnPair    指示断开连接后是否需要Unpair设备
     * @param needDisconnect 断开通道时传入的参数，needUnPair为true时强制为true
     */
    public void disconnect(boolean needUnPair, boolean needDisconnect) {
        // needUnPair forces needDisconnect to true. Unpairing also requires a builder btMac, and
        // the FM reset also requires FM support and a model. At the end the gateway is set to null
        // and the ChannelManager is released, so gateway-dependent calls afterwards do nothing.
        Logger.d(TAG, "disconnect, needUnPair::" + needUnPair);
        ConnectionStateEngine.getInstance().setState(ConnectionState.DESTROYED);
        if (needUnPair) {
            needDisconnect = true;
            removeSignPairInfo();
        }

        if (!TextUtils.isEmpty(mBuilder.getBtMac()) && needUnPair) {
            mChannelManager.unPair(mBuilder.getBtMac());
        }

        if (needUnPair && supportFM()) {
            BaseModel model = (BaseModel) mDeviceModel;
            if (model != null) {
                model.reset(mBuilder.getContext(), mChannelManager.getCurrentDevice());
            }
        }

        disconnectIma(needDisconnect);
        mDataGateway = null;
        Logger.d(TAG, "unregisterChannelListener");
        mChannelManager.unregisterChannelListener(mInnerChannelListener);
        mChannelManager.release();
        if (micWatchdog != null) {
            micWatchdog.release();
            micWatchdog = null;
        }
    }

    /**
     * Steps run in order. With no engine, nothing happens. The first error is recorded on the
     * connect context, and later errors keep it. SIGN_VERIFY_FAIL stops there. NOT_IN_PAIR_MODE
     * fails the engine with the recorded error and disconnects without unpairing. Any other error
     * retries while reconnectCount is below 3 and device information exists; otherwise the engine
     * fails the same way.
     */
    private void onChannelError(ImaError error) {
        Logger.e(TAG, "onChannelError::::" + error.toString());
        Logger.e(TAG, "onChannelError::::" + ConnectionStateEngine.getInstance().getState());
        if (ConnectionStateEngine.isEmpty()) {
            return;
        }
        DeviceConnectContext context = ConnectionStateEngine.getInstance().getConnectContext();
        if (context.getError() == null) {
            context.fail(error);
        }

        if (DmaError.SIGN_VERIFY_FAIL.equals(error.getDmaError())) {
            return;
        }

        if (DmaError.NOT_IN_PAIR_MODE.equals(error.getDmaError())) {
            if (context.getError() != null) {
                ConnectionStateEngine.getInstance().fail(context.getError());
            } else {
                ConnectionStateEngine.getInstance().fail(error);
            }
            disconnect(false, false);
            return;
        }

        if (reconnectCount < MAX_RECONNECT_COUNT && mInformation != null && getChannelManager() != null) {
            reconnectCount++;
            Logger.d(TAG, "try to reconnect:::" + reconnectCount);
            // A retry happens only if A2DP is still connected and no SCO link is up; if A2DP is
            // down or reports a disconnect, the device disconnects without unpairing. The count
            // rises before the check, so an attempt skipped during SCO still uses up one of the
            // three.
            getChannelManager().getA2dpConnectState(mInformation.iconUrl_, new IA2dpConnectCallback() {
                @Override
                public void onA2dpConnected() {
                    if (getChannelManager() != null && !getChannelManager().ismIsScoConnected()) {
                        reconnect();
                    }
                }

                @Override
                public void onA2dpDisconnect() {
                    disconnect(false, true);
                }

                @Override
                public void onA2dpNotConnected(final BluetoothA2dp a2dpProxy, final BluetoothDevice btDevice) {
                    disconnect(false, true);
                }
            });

        } else {
            if (context.getError() != null) {
                ConnectionStateEngine.getInstance().fail(context.getError());
            } else {
                ConnectionStateEngine.getInstance().fail(error);
            }
            disconnect(false, false);
        }

    }

    /**
     * Deletes the stored record keyed by iconUrl_, title_ and category_. Without information there
     * is no key, and any failure is only logged.
     */
    private void removeSignPairInfo() {
        if (mInformation != null) {
            try {
                AuthenticationManager.getInstance().removeSignPairInfo(mBuilder.getContext(),
                        mInformation.iconUrl_,
                        mInformation.title_,
                        mInformation.category_);
            } catch (Exception e) {
                Logger.e(TAG, "removeSignPairInfo", e);
            }
        }
    }

    /**
     * Tears down with a channel disconnect, calls cloneObj on the engine, then connects again with
     * the builder's current channel and address. mInformation, mConfiguration and reconnectCount
     * are kept.
     */
    private void reconnect() {
        Logger.d(TAG, "reconnect()");
        /** 重连前先断开并重置连接状态实例*/
        disconnectIma(true);
        ConnectionStateEngine.cloneObj();
        connect();
    }

    /**
     * Clears the model, cancels both pending timers and the heartbeat, calls clear on
     * AuthenticationManager, drops cached PCM and disconnects the gateway, then the channel.
     * Unlike disconnect, it keeps the gateway and the channel listener, which is what lets
     * reconnect and switchChannel call connect afterwards.
     */
    public void disconnectIma(boolean needDisconnect) {
        Logger.d(TAG, "disconnectIma");
        mDeviceModel = null;
        if (waittingGetStateSignPairRunable != null) {
            mInnerHandler.removeCallbacks(waittingGetStateSignPairRunable);
            waittingGetStateSignPairRunable = null;
        }
        AuthenticationManager.getInstance().clear();
        if (getDeviceInformationRunnable != null) {
            mInnerHandler.removeCallbacks(getDeviceInformationRunnable);
        }
        stopHeartSocket();
        if (mDataGateway != null) {
            mDataGateway.clearCachePcmData();
            mDataGateway.disconnect();
        }
        if (mChannelManager != null) {
            mChannelManager.disconnect(needDisconnect);
        }

        mDeviceModel = null;
    }

    public IModelStrategy getDeviceModel() {
        return mDeviceModel;
    }

    public String getName() {
        return mBuilder.getName();
    }

    public String getBleMac() {
        return mBuilder != null ? mBuilder.getBleMac() : null;
    }

    /**
     * Prefers the builder's address. Before one is set it falls back to iconUrl_ from the device
     * information, and it returns null when neither exists.
     */
    public String getBtMac() {
        return (mBuilder != null && mBuilder.getBtMac() != null)
                ? mBuilder.getBtMac()
                : (mInformation != null ? mInformation.iconUrl_ : null);
    }

    public IChannelManage getChannelManager() {
        return mChannelManager;
    }

    /**
     * Synchronized like startHeartSocket and stopHeartSocket, so all three share this object's
     * lock.
     */
    public synchronized IDataGateway getDataGateway() {
        return mDataGateway;
    }

    public ShortcutConfig getInformation() {
        return mInformation;
    }

    public Flags getConfiguration() {
        return mConfiguration;
    }

    /**
     * Returns null without a usable address; otherwise pairs the builder's name and the address
     * from getBtMac with the builder's current channel.
     */
    public ScanFilterResult.BtDevice getBtDevice() {
        String btmac = getBtMac();
        if (TextUtils.isEmpty(btmac)) {
            return null;
        }
        return new ScanFilterResult.BtDevice(
                mBuilder == null ? "" : mBuilder.getName(),
                btmac, mBuilder.getChannel()
        );
    }

    public void setInformation(ShortcutConfig information) {
        this.mInformation = information;
    }

    public void setConfiguration(Flags configuration) {
        this.mConfiguration = configuration;
    }

    /**
     * Rejects an empty address, a null channel or the channel already in use. An address that
     * differs, ignoring case, from a builder address already set for the target channel is
     * refused. On success the builder is updated and connect starts over on the new channel.
     */
    public void switchChannel(String macAddr2, Channel channel) {
        if (TextUtils.isEmpty(macAddr2) || channel == null) {
            Logger.e(TAG, "mac2 is null or channel is null");
            return;
        }
        if (mBuilder.getChannel().equals(channel)) {
            Logger.e(TAG, "channel is not changed");
            return;
        }
        Logger.d(TAG, "mac2---" + macAddr2);
        if (Channel.RFCOMM.equals(channel)) {
            if (!TextUtils.isEmpty(mBuilder.getBtMac())
                    && !(mBuilder.getBtMac().toLowerCase()).equals(macAddr2.toLowerCase())) {
                Logger.e(TAG, "btMac mismatch with " + mBuilder.getBtMac());
                return;
            }
            mBuilder.setBtMac(macAddr2);
        } else if (Channel.BLE.equals(channel)) {
            if (!TextUtils.isEmpty(mBuilder.getBleMac())
                    && !(mBuilder.getBleMac().toLowerCase()).equals(macAddr2.toLowerCase())) {
                Logger.e(TAG, "bleMac mismatch with " + mBuilder.getBleMac());
                return;
            }
            mBuilder.setBleMac(macAddr2);
        }
        mBuilder.setChannel(channel);

        connect();
    }

    /**
     * @param state 对话状态
     */
    public void onDialogStateChanged(IDialogStateListener.DialogState state) {
        if (mDeviceModel == null) {
            return;
        }
        // Passes the app's dialog state to the model. When recognition ends or is cancelled, the
        // gateway's buffered PCM is dropped, and the start of recognition needs no action here.
        mDeviceModel.notifyDialogState(state, new IAudioRecognizeStateListener() {
            @Override
            public void startRecognize() {
            }

            @Override
            public void endRecognize() {
                Logger.d(TAG, "endRecognize");
                if (getDataGateway() != null) {
                    getDataGateway().clearCachePcmData();
                }
            }

            @Override
            public void cancelRecognize() {
                Logger.d(TAG, "cancelRecognize");
                if (getDataGateway() != null) {
                    getDataGateway().clearCachePcmData();
                }
            }
        });
    }

    /**
     * A call while the heartbeat is already running returns early, so repeated starts add no extra
     * posts. The first beat comes after internalAliveTime, for example 3000 ms, and the Runnable
     * then repeats at that interval.
     */
    public synchronized void startHeartSocket() {
        if (isHeartbeatStarted) {
            return;
        }
        Logger.i(TAG, "startHeartSocket");
        isHeartbeatStarted = true;
        mInnerHandler.postDelayed(mInnerRunnable, internalAliveTime);
    }

    public synchronized void stopHeartSocket() {
        Logger.i(TAG, "stopHeartSocket");
        isHeartbeatStarted = false;
        mInnerHandler.removeCallbacks(mInnerRunnable);
    }

    /**
     * Sends one heartbeat if a gateway exists, then re-posts itself while the flag is still set;
     * stopHeartSocket clears the flag and removes the pending post.
     */
    public Runnable mInnerRunnable = new Runnable() {
        public void run() {
            if (getDataGateway() != null) {
                getDataGateway().heartSocket();
            }
            if (isHeartbeatStarted) {
                mInnerHandler.postDelayed(mInnerRunnable, internalAliveTime);
            }
        }
    };

    /**
     * Records the target address and channel on the engine and enters CONNECTING_BLE or
     * CONNECTING_RFCOMM before asking the ChannelManager to connect, so onVersionVerify finds the
     * connecting state it checks for. BLE uses the builder's bleMac and RFCOMM its btMac; a null
     * channel is logged and ignored.
     */
    public void connect() {
        if (mChannelManager != null) {
            Channel ch = mBuilder.getChannel();
            if (ch == null) {
                Logger.e(TAG, "channel can not be null");
                return;
            }
            switch (ch) {
                case BLE:
                    ConnectionStateEngine.getInstance().setConnectInfo(
                            mBuilder.getBleMac(), ch);
                    ConnectionStateEngine.getInstance().setState(ConnectionState.CONNECTING_BLE);
                    mChannelManager.connect(mBuilder.getBleMac(), ch);
                    break;
                case RFCOMM:
                    ConnectionStateEngine.getInstance().setConnectInfo(
                            mBuilder.getBtMac(), ch);
                    ConnectionStateEngine.getInstance().setState(ConnectionState.CONNECTING_RFCOMM);
                    mChannelManager.connect(mBuilder.getBtMac(), ch);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True only while the gateway's speech stream runs; false once disconnect has set the gateway
     * to null.
     */
    public boolean isRecording() {
        if (mDataGateway != null) {
            return mDataGateway.isSpeechStreamRunning();
        }
        return false;
    }

    /**
     * Null until device information has arrived.
     */
    public DeviceModelType getInitiatorType() {
        if (mInformation != null) {
            return mInformation.getPressMode();
        } else {
            Logger.e(TAG, "mInformation.getInitiatorType() == null");
            return null;
        }
    }

    /**
     * True when the model implements IPhoneWakeUp, or, whatever the model, when the information's
     * enabledC_ flag is set.
     */
    public boolean supportFM() {
        return (mDeviceModel != null
                && mDeviceModel instanceof IPhoneWakeUp
        ) || (getInformation() != null && getInformation().enabledC_);
    }

    /**
     * Builds peripheral info from the device's digest and the information's category_ and title_.
     * The digest supplies the algorithm number, mapped to UNRECOGNIZED when unknown, the name and
     * the lowercased value. The info is recorded on AuthenticationManager, which is then asked to
     * verify and sign. With no device information it returns without calling back.
     */
    public void signPairToCloud(Context context, DigestInfo pairInformation, IAuthenticationCallback callback) {

        ShortcutConfig config = getInformation();
        if (config == null) {
            Logger.e(TAG, "mDmaDevice.getInformation() == null");
            return;
        }

        PeripheralAuthenticationInfo peripheralAuthenticationInfo = new PeripheralAuthenticationInfo(
                (SignMethod.forNumber(pairInformation.algorithm_) == null) ? SignMethod.UNRECOGNIZED : SignMethod.forNumber(pairInformation.algorithm_),
                pairInformation.name_,
                config.category_,
                config.title_,
                pairInformation.value_.toLowerCase());
        AuthenticationManager manager = AuthenticationManager.getInstance();
        manager.setPeripheralAuthenticationInfo(peripheralAuthenticationInfo);

        // On success this stores the phone info, persists the pair, logging any save failure,
        // installs sign and rand on the gateway and starts the heartbeat when enabledA_ is false,
        // all before the caller's onSuccess. If the gateway is gone by then, the caller is not
        // called back.
        AuthenticationManager.getInstance().verifyAndSign(peripheralAuthenticationInfo, new IAuthenticationCallback() {
            @Override
            public void onSuccess(PhoneAuthenticationInfo info) {
                manager.setPhoneAuthenticationInfo(info);
                try {
                    manager.saveSignPairInfo(context, config.iconUrl_, peripheralAuthenticationInfo, info);
                } catch (Exception e) {
                    Logger.e(TAG, "saveSignPairInfo", e);
                }
                SignAndRand signAndRand = new SignAndRand(info.getRand(), info.getSign(),
                        (SignMethod.forNumber(pairInformation.algorithm_) == null) ? SignMethod.UNRECOGNIZED : SignMethod.forNumber(pairInformation.algorithm_),
                        config.enabledB_);
                if (getDataGateway() == null) {
                    Logger.e(TAG, "verifyAndSign success, but getDataGateway is null");
                    return;
                }
                getDataGateway().setSignAndRand(signAndRand);
                Logger.d(TAG, "verifyAndSign response success");
                if (!config.enabledA_) {
                    startHeartSocket();

                }
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Logger.e(TAG, "verifyAndSign onFailed::" + code);
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }
}
