/*
 * Links a Bluetooth headset session from the IMA SDK with a voice client, as one process-wide
 * singleton from getInstance. startEvs builds or reuses the shared VoiceEvsClient and registers
 * broadcast receivers. connectDevice builds an ImaDevice whose channel, connection-engine,
 * cloud-auth and audio callbacks drive everything after it. After a successful cloud auth a device
 * code is requested with the headset's IDs; once that login succeeds the voice client reconnects
 * with those IDs and records from SOURCE_OUTTER, and when the headset link drops it reconnects
 * with the phone's stored IDs and SOURCE_INNER. Events fan out to AgentListener, AuthListener and
 * InteractCallback objects, and bluetoothConnected and cloudAuthorized gate speech and media
 * commands to the headset.
 */
package app.auth;

import app.agent.remote.BluetoothRemoteControl;
import app.bluetooth.DeviceFilter;
import app.agent.element.ElementSelectionReporter;
import app.device2.DeviceModelType;
import app.device2.MediaAction;
import app.device2.ShortcutConfig;
import app.evs.VoiceEvsClient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.iflytek.assistant_sdk.service.AssistantEvsService;
import com.iflytek.bluetooth_sdk.ima.ConnectionState;
import com.iflytek.bluetooth_sdk.ima.ConnectionStateEngine;
import com.iflytek.bluetooth_sdk.ima.DeviceConnectContext;
import com.iflytek.bluetooth_sdk.ima.ImaDevice;
import com.iflytek.bluetooth_sdk.ima.OnCloudAuthListener;
import com.iflytek.bluetooth_sdk.ima.OnImaCmdDisplayListener;
import com.iflytek.bluetooth_sdk.ima.OnImaConnectionListener;
import com.iflytek.bluetooth_sdk.ima.ScanFilter;
import com.iflytek.bluetooth_sdk.ima.auth.AuthenticationManager;
import com.iflytek.bluetooth_sdk.ima.auth.message.PhoneAuthenticationInfo;
import com.iflytek.bluetooth_sdk.ima.channel.BleScanner;
import com.iflytek.bluetooth_sdk.ima.channel.Channel;
import com.iflytek.bluetooth_sdk.ima.channel.ChannelState;
import com.iflytek.bluetooth_sdk.ima.channel.ImaError;
import com.iflytek.bluetooth_sdk.ima.channel.OnChannelListener;
import com.iflytek.bluetooth_sdk.ima.channel.OnChannelScanListener;
import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.bluetooth_sdk.ima.data.OnAudioDataListener;
import com.iflytek.bluetooth_sdk.ima.data.ima.IDmaCommand;
import com.iflytek.bluetooth_sdk.ima.model.IModelStrategy;
import com.iflytek.bluetooth_sdk.ima.model.PhoneWakeUpModel;
import com.iflytek.bluetooth_sdk.ima.model.TapModel;
import com.iflytek.bluetooth_sdk.ima.model.WaitFollowWakeUpModel;
import com.iflytek.bluetooth_sdk.ima.profile.DeviceProfile;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import com.iflytek.cyber.evs.sdk.EvsAbilityConfig;
import com.iflytek.cyber.evs.sdk.agent.Recognizer;
import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.home.sdk.callback.IFlyHomeCallback;
import com.iflytek.home.sdk.callback.IFlyHomeLoginCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AssistantAgent {
    /**
     * Set once by getInstance under the class lock; the constructor does not assign it.
     */
    public static AssistantAgent instance = null;

    /**
     * The current headset session. connectDevice refuses to start a new one while this is set, so
     * every teardown path has to clear it: disconnectDevice when bluetoothEnabled, or the channel
     * error path for codes 17 and 41.
     */
    public ImaDevice imaDevice;
    public BleScanner bleScanner;
    public DeviceMatcher deviceMatcher;
    /**
     * Kept so that a later startScan or stopScan can cancel a pending auto-stop; only the latest
     * timeout then fires.
     */
    public Timer scanTimer;

    public Context appContext;
    /**
     * Assigned in startEvs from the shared VoiceEvsClient.instance; the public helpers below read
     * it under evsLock.
     */
    public VoiceEvsClient evsClient;

    /**
     * Guarded by listenersLock, and every fan-out loop calls the listeners while still holding
     * that lock.
     */
    public List<AgentListener> listeners = new ArrayList<>();
    public InteractCallback interactCallback;
    public Recognizer.RecognizerCallback recognizerCallback;
    public AuthListener agentListener;
    /**
     * listenersLock guards listeners, agentListenerLock guards agentListener, evsLock guards
     * evsClient, and interactLock guards interactCallback and deviceMatcher in the methods that
     * take them.
     */
    public Object listenersLock = new Object();
    public Object agentListenerLock = new Object();
    public Object evsLock = new Object();
    public Object interactLock = new Object();
    /**
     * Set true at the end of startEvs and false by destroy, so the receivers are registered once
     * per start and destroy cycle.
     */
    public boolean receiversRegistered;
    /**
     * Set right after connectEvs in both credential switches, so the next EVS_CONNECTED,
     * EVS_CONNECT_FAILED or EVS_DISCONNECTED broadcast is consumed instead of reaching
     * interactCallback. EVS_SEND_FAILED and EVS_ERROR ignore the flag.
     */
    public boolean skipNextEvent = false;
    /**
     * Recorded when the headset starts speech: true means the recognizer was already recording.
     * The next onRecognizeStopped then clears the flag instead of telling the headset to stop.
     */
    public boolean wasRecording;
    /**
     * Passed as the two arguments of sendAudioText on the next headset speech start, then reset.
     */
    public String pendingSpeechKey = "";
    public String pendingSpeechValue = "";
    /**
     * Gates addListener, removeListener, startScan, stopScan, connectDevice, disconnectDevice and
     * the registration of btReceiver. Nothing in this class sets it, so it has to be set from
     * outside before any of those do anything.
     */
    public boolean bluetoothEnabled = false;
    /**
     * True from the channel's CONNECTED state, or from startEvs catching up, until its DISCONNECT.
     * Together with cloudAuthorized it gates speech and media commands to the headset.
     */
    public boolean bluetoothConnected = false;
    /**
     * Set by a successful cloud auth and cleared each time connectDevice starts a new session.
     */
    public boolean cloudAuthorized = false;
    /**
     * The last connected headset, kept after the session ends so btReceiver can reconnect to the
     * same MAC when no deviceMatcher is set.
     */
    public ScanFilterResult.BtDevice connectedDevice;
    public ScanFilterResult.BtDevice connectingDevice;
    /**
     * The config from the last successful cloud auth.
     */
    public ShortcutConfig authInfo;
    public String clientId = "";
    /**
     * The IDs the voice client connects with. They switch to the pending headset IDs after a
     * device-code login succeeds, and to the phone IDs after the headset link drops.
     */
    public String currentClientId = "";
    public String currentDeviceId = "";
    /**
     * The headset IDs from the last cloud auth; loginListener copies them into the current IDs
     * only once the device-code login succeeds.
     */
    public String pendingClientId = "";
    public String pendingDeviceId = "";
    /**
     * Loaded in the constructor from shared preferences and written back by
     * agentProxy.onAuthSuccess.
     */
    public String phoneClientId = "";
    public String phoneDeviceId = "";


    /**
     * Watches the system Bluetooth adapter. When Bluetooth turns off or an adapter-level
     * connection drops, the headset session is torn down as a manual disconnect.
     */
    public BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_OFF) {
                    disconnectDevice(false, true);
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                    disconnectDevice(false, true);
                } else if (state == BluetoothAdapter.STATE_CONNECTED){
                    // Only a fresh CONNECTING to CONNECTED transition leads to a connect, and
                    // connectDevice itself ignores the call while a session exists.
                    if (preState == BluetoothAdapter.STATE_CONNECTING) {
                        synchronized (interactLock) {
                            // With a matcher set, any matching device is connected over RFCOMM;
                            // without one, only a device whose MAC equals the last connected
                            // headset is reconnected.
                            if (deviceMatcher != null) {
                                // Relies on the object given to setDeviceMatcher also being a
                                // DeviceFilter.
                                if (((DeviceFilter) deviceMatcher).matches(device)) {
                                    ScanFilterResult.BtDevice btDevice = new ScanFilterResult.BtDevice(device.getName(), device.getAddress(), Channel.RFCOMM);
                                    connectDevice(btDevice);
                                }
                            } else {
                                if (device == null || connectedDevice == null) {
                                    return;
                                }
                                if (device.getAddress().equals(connectedDevice.getMac())) {
                                    connectDevice(connectedDevice);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Turns broadcasts from the voice service into InteractCallback calls. The callback is read
     * and called under interactLock, so destroy cannot null it midway through a call.
     */
    public BroadcastReceiver evsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.iflytek.vassistant.action.EVS_CONNECTED".equals(action)) {
                if (skipNextEvent) {
                    skipNextEvent = false;
                } else {
                    synchronized (interactLock) {
                        InteractCallback callback = interactCallback;
                        if (callback != null) {
                            callback.onEvsConnected();
                        }
                    }
                }
            } else {
                int code = intent.getIntExtra("code", -1);
                String message = null;
                // A code of 1000 stops handling here for every action except EVS_CONNECTED. Such
                // events are not reported and do not consume skipNextEvent.
                if (1000 == code) {
                    return;
                }
                if ("com.iflytek.vassistant.action.EVS_CONNECT_FAILED".equals(action)) {
                    if (skipNextEvent) {
                        skipNextEvent = false;
                    } else {
                        synchronized (interactLock) {
                            InteractCallback callback = interactCallback;
                            if (callback != null) {
                                callback.onEvsError(code, "evs connect failed");
                            }
                        }
                    }
                }
                else if ("com.iflytek.vassistant.action.EVS_DISCONNECTED".equals(action)) {
                    if (skipNextEvent) {
                        skipNextEvent = false;
                    } else {
                        message = intent.getStringExtra("message");
                        synchronized (interactLock) {
                            InteractCallback callback = interactCallback;
                            if (callback != null) {
                                callback.onEvsDisconnected(code, message);
                            }
                        }
                    }
                }
                else if ("com.iflytek.vassistant.action.EVS_SEND_FAILED".equals(action)) {
                    synchronized (interactLock) {
                        InteractCallback callback = interactCallback;
                        if (callback != null) {
                            callback.onEvsError(code, "evs send failed");
                        }
                    }
                }
                else if ("com.iflytek.vassistant.action.EVS_ERROR".equals(action)) {
                    message = intent.getStringExtra("message");
                    synchronized (interactLock) {
                        InteractCallback callback = interactCallback;
                        if (callback != null) {
                            callback.onEvsError(code, message);
                        }
                    }
                }
            }

        }
    };

    /**
     * Wraps the app's recognizer callback so the headset follows the recognizer. A set app
     * callback is called first on a start and last on a stop.
     */
    public Recognizer.RecognizerCallback recognizerProxy = new Recognizer.RecognizerCallback() {
        @Override
        public void onRecognizeStarted(boolean fromVoiceFilter) {
            if (recognizerCallback != null) {
                recognizerCallback.onRecognizeStarted(fromVoiceFilter);
            }

            // Only a start that comes from the voice filter asks the headset to provide speech;
            // any other start is forwarded and nothing more.
            if (!fromVoiceFilter) {
                return;
            }
            if (bluetoothConnected && cloudAuthorized) {
                if (imaDevice != null) {
                    imaDevice.getDeviceModel().provideSpeech();
                }
            }
        }

        @Override
        public void onIntermediateText(String content) {
            if (recognizerCallback != null) {
                recognizerCallback.onIntermediateText(content);
            }
        }

        @Override
        public void onRecognizeStopped() {
            if (bluetoothConnected && cloudAuthorized) {
                // Example: the headset starts speech while the recognizer is already recording, so
                // wasRecording is true. This stop then only clears the flag, and the stop after it
                // sends stopSpeech to the headset.
                if(wasRecording) {
                    wasRecording = false;
                } else {
                    if (imaDevice != null) {
                        imaDevice.getDeviceModel().stopSpeech();
                    }
                }
            }

            if (recognizerCallback != null) {
                recognizerCallback.onRecognizeStopped();
            }
        }

        @Override
        public void onBackgroundRecognizeStateChanged(boolean backgroundRecognitionEnabled) {
            if (recognizerCallback != null) {
                recognizerCallback.onBackgroundRecognizeStateChanged(backgroundRecognitionEnabled);
            }
        }
    };

    /**
     * Listener for the phone's own authorization: it persists the phone IDs, restores their token,
     * then forwards the result to agentListener. The login and title methods do nothing.
     */
    public AuthListener agentProxy = new AuthListener() {
        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void onLoginFailed(int code, Throwable throwable) {

        }

        @Override
        public void onTitleChanged(String title) {

        }

        public void onAuthSuccess(AuthResponse response) {
            // Written back so a later instance's constructor starts with the same phone IDs.
            appContext.getSharedPreferences("com.iflytek.assistant_sdk.pref", Context.MODE_PRIVATE).edit().putString("phone_client_id", phoneClientId).apply();
            appContext.getSharedPreferences("com.iflytek.assistant_sdk.pref", Context.MODE_PRIVATE).edit().putString("phone_device_id", phoneDeviceId).apply();
            DeviceAuthAgent.instance.restoreToken(phoneClientId, phoneDeviceId);
            synchronized (agentListenerLock) {
                if (agentListener != null) {
                    agentListener.onAuthSuccess(response);
                }
            }
        }

        public void onAuthError(int code, String message) {
            synchronized (agentListenerLock) {
                if (agentListener != null) {
                    agentListener.onAuthError(code, message);
                }
            }
        }
    };

    /**
     * Passed to requestDeviceCode after a headset's cloud auth; its result decides whether the
     * voice client moves to the headset's credentials.
     */
    public AuthListener loginListener = new AuthListener() {
        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void onLoginFailed(int i, Throwable throwable) {

        }

        @Override
        public void onTitleChanged(String s) {

        }

        @Override
        public void onAuthSuccess(AuthResponse authResponse) {
            // The order matters: the old connection is closed, the current IDs become the
            // headset's, and a new connection is opened. skipNextEvent is set only afterwards, so
            // the next connection broadcast received is hidden from interactCallback.
            disconnectEvs();
            currentClientId = pendingClientId;
            currentDeviceId = pendingDeviceId;
            connectEvs();
            skipNextEvent = true;
            synchronized (evsLock) {
                if (evsClient != null) {
                    // Audio is then expected through writeAudio from the headset rather than from
                    // the phone microphone.
                    evsClient.getRecognizer().setRecordSource(Recognizer.RecordSource.SOURCE_OUTTER);
                }
            }
        }

        @Override
        public void onAuthError(int i, String s) {
            Logger.d("AssistantAgent", "auth, error=" + i + ", des=" + s);
            // A failed device-code login ends the headset session and reports code 49 to every
            // listener.
            disconnectDevice(false, false);
            synchronized (listenersLock) {
                for (AgentListener listener : listeners) {
                    listener.onError2(49, s);
                }
            }
        }
    };

    /**
     * Passes each scan result to the listeners; scan errors are ignored.
     */
    public OnChannelScanListener scanListener = new OnChannelScanListener() {
        @Override
        public void onDeviceFound(ScanFilterResult device) {
            synchronized (listenersLock) {
                for (AgentListener listener : listeners) {
                    listener.onDeviceFound(device);
                }
            }
        }

        @Override
        public void onError(ImaError error) {

        }
    };

    /**
     * Read from the live session, so this returns null once disconnectDevice or an error has
     * cleared imaDevice, unlike the connectedDevice field.
     */
    public ScanFilterResult.BtDevice getConnectedDevice() {
        return imaDevice == null ? null : imaDevice.getBtDevice();
    }

    /**
     * The device passed to connectDevice, until its cloud authorization succeeds or its failure
     * (17 or 41) has reached the listeners; null otherwise.
     */
    public ScanFilterResult.BtDevice getConnectingDevice() {
        return connectingDevice;
    }

    /**
     * Reacts to the channel states of the current session, and also to the BLE states that
     * connectionListener forwards on the main thread.
     */
    public OnChannelListener channelListener = new OnChannelListener() {
        @Override
        public void onDeviceState(BluetoothDevice device, ChannelState channelState) {
            // BLE and classic connecting states are reported to listeners in the same way.
            if (channelState == ChannelState.BLE_CONNECTING) {
                Logger.d("AssistantAgent", "BLE_CONNECTING");
                synchronized (listenersLock) {
                    for (AgentListener listener : listeners) {
                        listener.onDeviceConnecting(getConnectedDevice());
                    }
                }
            } else if (channelState == ChannelState.BLE_CONNECTED) {
                Logger.d("AssistantAgent", "BLE_CONNECTED");
            } else if (channelState == ChannelState.BLE_DISCONNECT) {
                Logger.d("AssistantAgent", "BLE_DISCONNECT");
            } else if (channelState == ChannelState.CONNECTING) {
                Logger.d("AssistantAgent", "BT_CONNECTING");
                synchronized (listenersLock) {
                    for (AgentListener listener : listeners) {
                        listener.onDeviceConnecting(getConnectedDevice());
                    }
                }
            } else if (channelState == ChannelState.CONNECTED) {
                Logger.d("AssistantAgent", "BT_CONNECTED");
                // Without a voice client the state is dropped here; startEvs picks it up later if
                // the headset is still connected and authorized.
                if (evsClient == null) {
                    return;
                }
                connectedDevice = getConnectedDevice();
                bluetoothConnected = true;
                if (bluetoothEnabled ? cloudAuthorized : false) {
                    BluetoothRemoteControl remote = (BluetoothRemoteControl) evsClient.getRemoteControl();
                }
                synchronized (listenersLock) {
                    for (AgentListener listener : listeners) {
                        listener.onDeviceConnected(connectedDevice);
                    }
                }
            } else if (channelState == ChannelState.DISCONNECT) {
                Logger.d("AssistantAgent", "BT_DISCONNECT");
                if (evsClient == null) {
                    return;
                }
                // Cleared first so that speech and media commands stop going to the headset.
                bluetoothConnected = false;
                BluetoothRemoteControl remote = (BluetoothRemoteControl) evsClient.getRemoteControl();

                // Fall back to the phone's own credentials and microphone
                disconnectEvs();
                currentClientId = phoneClientId;
                currentDeviceId = phoneDeviceId;
                connectEvs();
                skipNextEvent = true;
                synchronized (evsLock) {
                    if (evsClient != null) {
                        Logger.d("AssistantAgent", "source_inner");
                        evsClient.getRecognizer().setRecordSource(Recognizer.RecordSource.SOURCE_INNER);
                    }
                }
                // Built from the reported BluetoothDevice, so listeners get the name and MAC even
                // after imaDevice has been cleared; device has to be non-null here.
                ScanFilterResult.BtDevice disconnectedDevice = new ScanFilterResult.BtDevice(device.getName(), device.getAddress());

                synchronized (listenersLock) {
                    for (AgentListener listener : listeners) {
                        listener.onDeviceDisconnected(disconnectedDevice);
                    }
                }
            } else if (channelState == ChannelState.A2DP_CONNECTED) {
                Logger.d("AssistantAgent", "A2DP_CONNECTED");
            } else if (channelState == ChannelState.A2DP_DISCONNECTED) {
                Logger.d("AssistantAgent", "A2DP_DISCONNECTED");
            }
        }

        @Override
        public void onError(ImaError error) {
            synchronized (listenersLock) {
                for (AgentListener listener : listeners) {
                    // The text falls back to the exception's toString when the message is empty.
                    // It stays empty or null when there is no exception either.
                    String message = error.getErrorMessage();
                    if (TextUtils.isEmpty(message)) {
                        if (error.getException() != null) {
                            message = error.getException().toString();
                        }
                    }
                    listener.onError2(error.getErrorCode(), message);
                }
            }
            // For codes 17 and 41 the session is torn down and imaDevice cleared directly, without
            // disconnectDevice's bluetoothEnabled check, so a later connectDevice can build a new
            // session.
            if (error.getErrorCode() == 17 || error.getErrorCode() == 41) {
                connectingDevice = null;
                if (imaDevice != null) {
                    imaDevice.disconnect(false, false);
                    imaDevice = null;
                }
            }
        }
    };

    /**
     * Used to move connection-engine callbacks onto the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only an RFCOMM socket reports CONNECTED and DISCONNECT on the channel. A session that stays
     * on BLE is reported the same way, on the main thread, when its engine reaches CONNECTED and
     * when a connected session ends.
     */
    public OnImaConnectionListener connectionListener = new OnImaConnectionListener() {
        @Override
        public void onDeviceState(final DeviceConnectContext detail) {
            // CONNECTED maps to CONNECTED. DESTROYED maps to DISCONNECT only while
            // bluetoothConnected, so a session that never connected reports nothing. Every other
            // state maps to null and is dropped.
            final ChannelState state = detail.getState() == ConnectionState.CONNECTED ? ChannelState.CONNECTED
                    : (detail.getState() == ConnectionState.DESTROYED && bluetoothConnected ? ChannelState.DISCONNECT : null);
            if (state != null && detail.getConnectChannel() == Channel.BLE) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getRemoteDevice rebuilds a BluetoothDevice from the MAC, so the channel
                        // handler gets the same argument type it gets from the channel.
                        channelListener.onDeviceState(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(detail.getConnectMac()), state);
                    }
                });
            }
        }

        @Override
        public void onError(ImaError e) {
        }
    };

    /**
     * Registered with each session; every headset command notification is ignored.
     */
    public OnImaCmdDisplayListener cmdDisplayListener =new OnImaCmdDisplayListener() {
        @Override
        public void onIREnableStateChanged(boolean b) {

        }

        @Override
        public void onA2dpConnectChanged(boolean b) {

        }

        @Override
        public void onRecordingStateChanged(boolean b) {

        }

        @Override
        public void onFMStateChanged(int i) {

        }

        @Override
        public void onOTAStateChanged(boolean b) {

        }
    };

    /**
     * The last step of connecting a headset: its result either starts the device-code login or
     * ends the session.
     */
    public OnCloudAuthListener cloudAuthListener = new OnCloudAuthListener() {
        public void onFailed(int code, String message) {
            // The session is ended before listeners hear code 41.
            disconnectDevice(false, false);
            synchronized (listenersLock) {
                for (AgentListener listener : listeners) {
                    listener.onError2(41, message);
                }
            }
            connectingDevice = null;
        }

        public void onSuccess(ScanFilterResult.BtDevice device, DeviceProfile profile, ShortcutConfig shortcutConfig, PhoneAuthenticationInfo phoneAuthenticationInfo) {
            // The recognizer switches to the outside source at once, before the login that
            // switches the credentials.
            synchronized (evsLock) {
                if (evsClient != null) {
                    evsClient.getRecognizer().setRecordSource(Recognizer.RecordSource.SOURCE_OUTTER);
                }
            }
            cloudAuthorized = true;
            connectingDevice = null;
            // Example: with profile null the IDs are the config's category_ and title_. With a
            // profile, only the client ID comes from profile.mClientId, and the device ID stays
            // title_.
            pendingClientId = shortcutConfig.category_;
            pendingDeviceId = shortcutConfig.title_;
            if (profile != null) {
                pendingClientId = profile.mClientId;
            }
            authInfo = shortcutConfig;
            // The outcome arrives at loginListener.
            DeviceAuthAgent.instance.requestDeviceCode(pendingClientId, pendingDeviceId, loginListener);

            synchronized (listenersLock) {
                for (AgentListener listener : listeners) {
                    listener.onAuthorized(device, profile, shortcutConfig);
                }
            }
        }
    };

    /**
     * Each headset audio buffer goes to every listener first, then into the recognizer.
     */
    public OnAudioDataListener audioDataListener = new OnAudioDataListener() {
        @Override
        public void onAudioData(byte[] audioData, int size) {
            synchronized (listenersLock) {
                for (AgentListener listener : listeners) {
                    listener.onAudioData(audioData, size);
                }
            }
            writeAudio(audioData, size);
        }
    };

    /**
     * The model built for device types with ordinal 0 or 1. It bridges headset speech start and
     * stop into the recognizer and the listeners.
     */
    public class TapDeviceModel extends TapModel {

        public TapDeviceModel(IDmaCommand command) {
            super(command);
        }

        @Override
        public void startSpeechReceived(boolean result) {
            // onSpeechStart is sent only when the recognizer is not already recording, so a
            // headset press during an ongoing recognition is not announced again.
            if (evsClient != null && !evsClient.getRecognizer().isRecording()) {
                synchronized (listenersLock) {
                    for (AgentListener listener : listeners) {
                        listener.onSpeechStart();
                    }
                }
            }
            // bluetoothEnabled ? cloudAuthorized : false is the same as bluetoothEnabled &&
            // cloudAuthorized. When it is false, or EVS is down, the headset is told to stop
            // speech.
            if (isEvsConnected() && (bluetoothEnabled ? cloudAuthorized : false)) {
                // Read before sendAudioText starts audio input; recognizerProxy.onRecognizeStopped
                // consumes it.
                wasRecording = evsClient.getRecognizer().isRecording();
                // The pending key and value are used once and then reset, so the next start sends
                // the reset values.
                sendAudioText(pendingSpeechKey, pendingSpeechValue);
                pendingSpeechKey = "";
                pendingSpeechValue = "";
            } else {
                Logger.e("AssistantAgent", "evs is not connected");
                stopSpeech();
            }
        }

        @Override
        public void stopSpeechReceived() {
            synchronized (listenersLock) {
                for (AgentListener listener : listeners) {
                    listener.onSpeechStop();
                }
            }
        }
    }

    /**
     * Forwards the command to renderTemplate; nothing happens without a voice client.
     */
    public void setEvsListener (ElementSelectionReporter.EvsCommand command) {
        synchronized (evsLock) {
            if (evsClient != null) {
                evsClient.renderTemplate(command);
            }
        }
    }

    /**
     * Stores the application context so the singleton does not hold an Activity. The shared
     * DeviceAuthAgent is created only once across instances. The phone IDs saved by
     * onAuthSuccess are read back.
     */
    public AssistantAgent(Context context) {
        // The connection object is created but not kept
        new ServiceConnection() {
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                AssistantEvsService.LocalBinder binder = (AssistantEvsService.LocalBinder)iBinder;
                DeviceAuthAgent.instance.restoreToken(currentClientId, currentDeviceId);
            }

            public void onServiceDisconnected(ComponentName componentName) {
                synchronized (interactLock) {
                    if (interactCallback != null) {
                        interactCallback.onServiceReleased();
                    }
                }
            }
        };
        this.appContext = context.getApplicationContext();
        phoneClientId = appContext.getSharedPreferences("com.iflytek.assistant_sdk.pref", Context.MODE_PRIVATE).getString("phone_client_id", "");
        phoneDeviceId = appContext.getSharedPreferences("com.iflytek.assistant_sdk.pref", Context.MODE_PRIVATE).getString("phone_device_id", "");
        if (DeviceAuthAgent.instance == null) {
            DeviceAuthAgent.instance = new DeviceAuthAgent(appContext, IFlyHome.LoginWay.STANDARD);
        }
    }

    /**
     * Returns this for chaining. With a matcher set, btReceiver connects any matching device over
     * RFCOMM instead of only the last one.
     */
    public AssistantAgent setDeviceMatcher(DeviceMatcher matcher) {
        synchronized (interactLock) {
            this.deviceMatcher = matcher;
            return this;
        }
    }

    /**
     * Adds each listener once, ignoring one that is already present. While bluetoothEnabled is
     * false it returns this without adding anything.
     */
    public AssistantAgent addListener(AgentListener listener) {
        if (!bluetoothEnabled) {
            return this;
        }
        synchronized (listenersLock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            return this;
        }
    }

    /**
     * Does nothing while bluetoothEnabled is false.
     */
    public void removeListener(AgentListener listener) {
        if (bluetoothEnabled) {
            synchronized (listenersLock) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Returns true only when a saved auth response exists, bluetoothEnabled is set and the phone
     * supports BLE. Of these checks, only the BLE one reports an error (code -1) to listeners.
     */
    public boolean startScan(long timeout) {
        if (AuthDelegate.INSTANCE.getAuthResponseFromPref(appContext) == null) {
            return false;
        }
        if (!bluetoothEnabled) {
            return false;
        }
        if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.e("AssistantAgent", "ble is not supported");
            synchronized (listenersLock) {
                for (AgentListener listener : listeners) {
                    listener.onError2(-1, "ble is not supported");
                }
            }
            return false;
        }
        // The scanner is created once and reused, and each call sets a fresh default ScanFilter on
        // it.
        if (bleScanner == null) {
            bleScanner = new BleScanner();
        }
        ScanFilter filter = new ScanFilter();
        bleScanner.setScanFilter(filter, scanListener);
        bleScanner.startScan();
        synchronized (listenersLock) {
            for (AgentListener listener : listeners) {
                listener.onScanStarted();
            }
        }
        // Example: two calls of startScan(10000) in a row cancel the first timer, so scanning
        // stops 10000 ms after the second call. A timeout of 0 or less scans until stopScan.
        if (timeout > 0) {
            if (scanTimer != null) {
                scanTimer.cancel();
            }
            scanTimer = new Timer();
            scanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (bleScanner != null) {
                        bleScanner.stopScan();
                        synchronized (listenersLock) {
                            for (AgentListener listener : listeners) {
                                listener.onScanStopped();
                            }
                        }
                    }

                }
            }, timeout);
        }
        return true;
    }

    /**
     * Cancels the auto-stop timer and reports onScanStopped even if no scanner was ever created.
     */
    public void stopScan() {
        if (bluetoothEnabled) {
            if (scanTimer != null) {
                scanTimer.cancel();
            }
            if (bleScanner != null) {
                bleScanner.stopScan();
            }
            synchronized (listenersLock) {
                for (AgentListener listener : listeners) {
                    listener.onScanStopped();
                }
            }
        }
    }

    /**
     * Starts a new headset session and returns true, or returns false when bluetoothEnabled is off
     * or a session already exists. Results arrive later through the channel, connection-engine and
     * cloud-auth listeners.
     */
    public boolean connectDevice(@NonNull final ScanFilterResult.BtDevice device) {
        if (!bluetoothEnabled) {
            return false;
        }

        if (imaDevice == null) {
            // Any saved account token is handed to the authentication manager before the device is
            // built.
            AuthResponse authResponse = AuthDelegate.INSTANCE.getAuthResponseFromPref(appContext);
            if (authResponse != null) {
                AuthenticationManager.getInstance().setAuthorization(authResponse.getAccessToken());
            }
            ImaDevice.Builder builder = new ImaDevice.Builder()
                    .setContext(appContext)
                    .setChannel(device.getChannel())
                    .setName(device.getName());
            // The MAC goes to the BLE setter or the classic setter according to the device's
            // channel.
            if (device.getChannel() == Channel.BLE) {
                builder.setBleMac(device.getMac());
            } else {
                builder.setBtMac(device.getMac());
            }
            // Command acks are waited for 3 * 1000 = 3000 ms.
            builder.setCmdRequestWaittingAckTime(3 * 1000L).setAudioDataListener(audioDataListener)
                    .setOnDmaCommandListener(cmdDisplayListener).setOnCloudAuthListener(cloudAuthListener).setDeviceModelBuilder(new ImaDevice.DeviceModelBuilder() {
                public IModelStrategy buildModel(DeviceModelType type, IDmaCommand command) {
                    // Chooses the model by enum ordinal, so reordering DeviceModelType changes
                    // which model is built. Any ordinal above 3 gets null.
                    switch (type.ordinal()) {
                        case 0:
                        case 1:
                            return new TapDeviceModel(command);

                        case 2:
                            return new PhoneWakeUpModel(command);

                        case 3:
                            return new WaitFollowWakeUpModel(command);
                    }
                    return null;
                }
            });
            imaDevice = builder.build();
            // Set before connect so that getConnectingDevice reports the device during the
            // attempt.
            connectingDevice = device;
            imaDevice.getChannelManager().registerChannelListener(channelListener);
            // A new engine for each session, so no state or error of an earlier one carries over.
            ConnectionStateEngine.init(device.getMac(), device.getChannel(), device.getName());
            ConnectionStateEngine.getInstance().setListener(connectionListener);
            imaDevice.connect();
            // The previous session's flags are reset here; the new session's callbacks set them
            // again.
            bluetoothConnected = false;
            cloudAuthorized = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes unbind and manual to the SDK and drops the session. connectedDevice and
     * cloudAuthorized are not cleared here.
     */
    public void disconnectDevice(boolean unbind, boolean manual) {
        if (bluetoothEnabled) {
            if (imaDevice != null) {
                imaDevice.disconnect(unbind, manual);
                imaDevice = null;
            }
        }
    }

    /**
     * Sends the command to updateTemplate under evsLock.
     */
    public boolean sendEvsCommand(ElementSelectionReporter.EvsCommand command) {
        synchronized (evsLock) {
            if (evsClient != null) {
                evsClient.updateTemplate(command);
                return false;
            }
            return true;
        }
    }

    /**
     * Stores the callback on the current voice client; returns false when there is none.
     */
    public boolean setEvsService(AssistantEvsService.InteractCallback callback) {
        synchronized (evsLock) {
            if (evsClient != null) {
                evsClient.activityCallback = callback;
                return true;
            }
            return false;
        }
    }

    /**
     * Starts audio input on the recognizer with the given pair and a null third argument; returns
     * false when there is no voice client.
     */
    public final boolean sendAudioText(String clientId, String deviceId) {
        synchronized (evsLock) {
            if (evsClient != null) {
                evsClient.getRecognizer().sendAudioIn(clientId, deviceId, null);
                return true;
            }
            return false;
        }
    }

    /**
     * Writes headset audio into the recognizer; buffers that arrive before startEvs are dropped.
     */
    public final void writeAudio(byte[] data, int offset) {
        synchronized (evsLock) {
            if (evsClient != null) {
                evsClient.getRecognizer().write(data, offset);
            }
        }
    }

    public VoiceEvsClient getEvsClient() {
        synchronized (evsLock) {
            return evsClient;
        }
    }

    public boolean isEvsConnected() {
        synchronized (evsLock) {
            if (evsClient != null) {
                return evsClient.isEvsConnected();
            }
            return false;
        }
    }

    /**
     * Asks the recognizer to cancel; does nothing without a voice client.
     */
    public void cancelRecognition() {
        synchronized (evsLock) {
            if (evsClient != null) {
                evsClient.getRecognizer().requestCancel();
                if(bluetoothConnected) {
                }
            }
        }
    }

    /**
     * Dropped unless a session exists and the headset is connected and cloud-authorized.
     */
    public void sendMediaControl2(final MediaAction action) {
        if (bluetoothConnected && cloudAuthorized) {
            if (imaDevice != null) {
                imaDevice.getDeviceModel().sendMediaControl(action);
            }
        }
    }

    /**
     * Replaces the single AuthListener that login, title and auth results are forwarded to.
     */
    public void setAuthListener(AssistantAgent.AuthListener listener) {
        synchronized (agentListenerLock) {
            agentListener = listener;
        }
    }

    /**
     * Opens login through IFlyHome and drives the given WebView. Each new page is registered on
     * that WebView, and the WebView is unregistered on success or failure before agentListener is
     * told.
     */
    public void loginWithWebView(WebView webView) {
        IFlyHome.INSTANCE.openLogin(new IFlyHomeLoginCallback(){

            @Override
            public boolean openNewPage(String s) {
                IFlyHome.INSTANCE.register(webView, new WebPageCallback(webView), s, null);
                return false;
            }

            @Override
            public void onLoginSuccess() {
                IFlyHome.INSTANCE.unregister(webView);

                synchronized (agentListenerLock) {
                    if (agentListener != null) {
                        agentListener.onLoginSuccess();
                    }
                }
            }

            @Override
            public void onLoginFailed(int i, Throwable throwable) {
                IFlyHome.INSTANCE.unregister(webView);

                synchronized (agentListenerLock) {
                    if (agentListener != null) {
                        agentListener.onLoginFailed(i, throwable);
                    }
                }
            }
        });
    }

    /**
     * Keeps login navigation in the same WebView and forwards title changes to agentListener;
     * closePage does nothing.
     */
    public class WebPageCallback extends IFlyHomeCallback {
        public WebView webView;

        public WebPageCallback(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void updateTitle(String s) {
            super.updateTitle(s);

            if (agentListener != null) {
                agentListener.onTitleChanged(s);
            }
        }

        @Override
        public void openNewPage(String s, String s1) {
            IFlyHome.INSTANCE.register(webView, this, s, null);
        }

        @Override
        public void closePage() {
        }
    }

    /**
     * The first caller's context is used; later contexts are ignored once the instance exists.
     */
    public static AssistantAgent getInstance(@NonNull Context context) {
        synchronized (AssistantAgent.class) {
            if (instance == null) {
                instance = new AssistantAgent(context);
            }
            return instance;
        }
    }

    /**
     * Returns false without doing anything when no auth response is saved. Otherwise it stores the
     * callback, registers the receivers once, attaches the shared voice client and connects it
     * with the current IDs.
     */
    public boolean startEvs(InteractCallback interactCallback, EvsAbilityConfig config) {
        if (AuthDelegate.INSTANCE.getAuthResponseFromPref(appContext) == null) {
            return false;
        }
        this.interactCallback = interactCallback;

        // btReceiver is registered only if bluetoothEnabled is already set at this point.
        if (!receiversRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.iflytek.vassistant.action.EVS_CONNECTED");
            intentFilter.addAction("com.iflytek.vassistant.action.EVS_DISCONNECTED");
            intentFilter.addAction("com.iflytek.vassistant.action.EVS_ERROR");
            intentFilter.addAction("com.iflytek.vassistant.action.EVS_CONNECT_FAILED");
            intentFilter.addAction("com.iflytek.vassistant.action.EVS_SEND_FAILED");

            appContext.registerReceiver(evsReceiver, intentFilter);

            if (bluetoothEnabled) {
                intentFilter = new IntentFilter();
                intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

                appContext.registerReceiver(btReceiver, intentFilter);
            }
        }

        // The shared client is created with the first config only; a config passed to a later call
        // is not applied to an existing client.
        if (VoiceEvsClient.instance == null) {
            VoiceEvsClient.instance = new VoiceEvsClient(appContext, config);
        }
        evsClient = VoiceEvsClient.instance;
        Log.e("AssistantAgent", "evs client: " + evsClient);
        // recognizerProxy sits between the recognizer and recognizerCallback so that the headset
        // follows recognition.
        evsClient.getRecognizer().setRecognizerCallback(recognizerProxy);
        // A headset connected and cloud-authorized before the client existed: its dropped events
        // are applied now.
        if (cloudAuthorized && imaDevice != null && imaDevice.getChannelManager().isConnected()) {
            connectedDevice = getConnectedDevice();
            bluetoothConnected = true;
            evsClient.getRecognizer().setRecordSource(Recognizer.RecordSource.SOURCE_OUTTER);
        }

        // Unlike connectEvs, the connect here goes ahead even if restoreToken fails.
        DeviceAuthAgent.instance.restoreToken(currentClientId, currentDeviceId);
        evsClient.connect(currentClientId, currentDeviceId);
        synchronized (interactLock) {
            InteractCallback callback = this.interactCallback;
            if (callback != null) {
                // onEvsStarted is given null.
                callback.onEvsStarted(null);
            }
        }

        receiversRegistered = true;

        return true;
    }

    /**
     * Looks up a stored auth response for the pair through DeviceAuthAgent.
     */
    public AuthResponse getAuthResponse(String clientId, String productId) {
        return DeviceAuthAgent.instance.loadAuthResponse(clientId, productId);
    }

    public void saveCredentials(String clientId, String deviceId) {
        DeviceAuthAgent.instance.removeAuthResponse(clientId, deviceId);
    }

    /**
     * Reconnects with currentClientId and currentDeviceId only when their token can be restored;
     * returns false otherwise, or when there is no client.
     */
    public boolean connectEvs() {
        synchronized (evsLock) {
            if (evsClient != null) {
                boolean result = DeviceAuthAgent.instance.restoreToken(currentClientId, currentDeviceId);
                if (!result) {
                    return false;
                }
                evsClient.connect(currentClientId, currentDeviceId);
                return true;
            }
            return false;
        }
    }

    public void disconnectEvs() {
        synchronized (evsLock) {
            if (evsClient != null) {
                evsClient.disconnect();
            }
        }
    }

    /**
     * Order: close the connection, unregister the receivers, destroy the client, then release and
     * drop interactCallback. evsClient itself is not set to null here.
     */
    public void destroy() {
        disconnectEvs();

        if (receiversRegistered) {
            appContext.unregisterReceiver(evsReceiver);
            if (bluetoothEnabled) {
                appContext.unregisterReceiver(btReceiver);
            }
        }
        synchronized (evsLock) {
            if (evsClient != null) {
                evsClient.destroy();
            }
        }
        synchronized (interactLock) {
            if (interactCallback != null) {
                interactCallback.onServiceReleased();
            }
            interactCallback = null;
        }
        receiversRegistered = false;
    }

    /**
     * Stops DeviceAuthAgent's device-code poller. The stopped flag is set before the interrupt,
     * any exception from interrupt is ignored, and the reference is cleared afterwards.
     */
    public void stopWorkerThread() {
        DeviceAuthAgent agent = DeviceAuthAgent.instance;
        DeviceAuthAgent.DeviceCodePoller worker = agent.pollThread;
        if (worker != null) {
            worker.stopped = true;
            try {
                worker.interrupt();
            } catch (Exception ignored) {
            }
            agent.pollThread = null;
        }
    }

    /**
     * A type with no methods; btReceiver casts the matcher it was given to DeviceFilter before
     * using it.
     */
    public interface DeviceMatcher {

    }

    /**
     * Receives scan, connection, auth, audio and speech events, always while listenersLock is
     * held. onError2 carries SDK channel error codes as well as the codes -1, 41 and 49 used in
     * this class.
     */
    public interface AgentListener {
        void onDeviceFound(ScanFilterResult result);

        void onError2(int code, String message);

        void onScanStarted();

        void onScanStopped();

        void onDeviceConnecting(ScanFilterResult.BtDevice device);

        void onDeviceConnected(ScanFilterResult.BtDevice device);

        void onDeviceDisconnected(ScanFilterResult.BtDevice device);

        void onAuthorized(ScanFilterResult.BtDevice device, DeviceProfile profile, ShortcutConfig config);

        void onAudioData(byte[] data, int size);

        void onSpeechStart();

        void onSpeechStop();
    }

    /**
     * The single listener set by setAuthListener.
     */
    public interface AuthListener {
        void onLoginSuccess();

        void onLoginFailed(int code, Throwable throwable);

        void onTitleChanged(String title);

        void onAuthSuccess(AuthResponse response);

        void onAuthError(int code, String message);
    }

    /**
     * Gets the voice-service broadcasts that evsReceiver maps, plus onEvsStarted from startEvs and
     * onServiceReleased from destroy.
     */
    public interface InteractCallback {
        void onEvsConnected();

        void onEvsError(int code, String message);

        void onEvsStarted(AssistantEvsService.InteractCallback callback);

        void onServiceReleased();

        void onEvsDisconnected(int code, String message);
    }
}
