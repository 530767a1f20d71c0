/*
 * Manages one Bluetooth session with a device. On connect it creates an RFCOMM or BLE profile
 * channel. Events from that channel and from system Bluetooth broadcasts (bonding, A2DP and
 * headset connection, SCO audio) are turned into ChannelState messages and sent to registered
 * listeners on the main thread. Incoming data goes through a fixed inner observer to whichever
 * observer the caller set, and outgoing bytes go out through sendDataToChannel. Pairing, unpairing
 * and A2DP/HFP connect or disconnect each open a profile proxy, use it once in the service
 * callback and close it there. The receiver is registered in the constructor and unregistered in
 * release, which clears the listeners 200 ms later.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通道集合
 */
public class ChannelManager implements IChannelManage {
    /**
     * Message "what" for a state change: the BluetoothDevice travels in obj and the ChannelState
     * in the message bundle under DEVICE_STATE.
     */
    public static final int FLAG_DEVICE_STATE = 19;//设备状态
    /**
     * Message "what" for an error: the ImaError travels in obj and there is no bundle.
     */
    public static final int FLAG_DEVICE_ERROR = 20;//设备错误

    /**
     * Bundle key under which sendStateMessageToHandler stores the ChannelState as a Serializable.
     */
    public static final String DEVICE_STATE = "device_state";

    public static final String TAG = "ChannelManager";
    public Context mContext;
    /**
     * Created in connect only while null, and set back to null by disconnect or by an error from
     * the channel, so null means there is no session transport.
     */
    public IProfileChannel mProfileChannel;//两种profile 通道
    public Channel mChannel;//当前会话的channel
    /**
     * Kept exactly as the caller passed it; every lookup uppercases it before resolving a
     * BluetoothDevice.
     */
    public String mCurDeviceMac;//当前会话的设备
    /**
     * Set true by the receiver at SCO audio connecting and false at audio disconnected.
     */
    public boolean mIsScoConnected = false;//SCO是否连接 true为已连接

    /**
     * 监听通道变化
     */
    public List<OnChannelListener> mChannelListeners = new CopyOnWriteArrayList<>();

    //状态Handler
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so listeners always get callbacks on the main thread, whichever
        // thread posted the event (broadcast, proxy callback or profile channel).
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == FLAG_DEVICE_STATE) {
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // The state comes back out of the bundle under the same key and is cast back to
                // ChannelState.
                ChannelState deviceState = (ChannelState) msg.getData().getSerializable(DEVICE_STATE);
                Logger.d(TAG, "FLAG_DEVICE_STATE::" + deviceState);
                // The copy-on-write list iterates over a snapshot, so a listener that registers or
                // unregisters during dispatch does not break this loop.
                if (mChannelListeners != null && !mChannelListeners.isEmpty()) {
                    for (OnChannelListener l : mChannelListeners) {
                        l.onDeviceState(device, deviceState);
                    }
                }

            } else if (msg.what == FLAG_DEVICE_ERROR) {
                ImaError error = (ImaError) msg.obj;
                if (mChannelListeners != null && !mChannelListeners.isEmpty()) {
                    for (OnChannelListener l : mChannelListeners) {
                        l.onError(error);
                    }
                }
            }
        }
    };

    /**
     * 发送切换状态消息
     */
    private void sendStateMessageToHandler(BluetoothDevice device, ChannelState state) {
        // obtainMessage binds the message to mHandler, so sendToTarget and sendMessageDelayed both
        // deliver to handleMessage above.
        Message message = mHandler.obtainMessage(FLAG_DEVICE_STATE);
        message.obj = device;
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_STATE, state);
        message.setData(bundle);
        //2000mS后再通知断开连接
        if (ChannelState.BLE_DISCONNECT == state) {
            mHandler.sendMessageDelayed(message, 2000);
        } else {
            message.sendToTarget();
        }

    }

    /**
     * 通道监听
     */
    public OnChannelListener mInnerChannelListener = new OnChannelListener() {
        // State events from the profile channel take the same handler path as broadcast events, so
        // listeners see one ordered stream.
        @Override
        public void onDeviceState(BluetoothDevice device, ChannelState state) {
            sendStateMessageToHandler(device, state);
        }

        // The error goes to listeners first. Then the transport is disconnected and dropped, so
        // the next connect builds a new profile channel and registers this listener again.
        @Override
        public void onError(ImaError error) {
            Logger.e(TAG, "onError, " + error.toString());
            Message.obtain(mHandler, FLAG_DEVICE_ERROR, error).sendToTarget();

            if (mProfileChannel != null) {
                mProfileChannel.disconnect();
                mProfileChannel = null;
            }
        }
    };

    /**
     * 接收蓝牙连接广播
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // Only bond, A2DP connection, headset connection and headset audio actions are handled;
        // the other actions in the filter are logged and nothing else.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(TAG, "onReceive::" + action);

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {//设备配对状态变化
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The bond state is read from the device object, not from an intent extra.
                int extraState = device.getBondState();
                if (extraState == BluetoothDevice.BOND_BONDING) {
                    Logger.i(TAG, "device: " + device.getName() + " BOND_BONDING");
                    sendStateMessageToHandler(device, ChannelState.BINDING);
                } else if (extraState == BluetoothDevice.BOND_BONDED) {
                    Logger.i(TAG, "device: " + device.getName() + " BOND_BONDED");
                    sendStateMessageToHandler(device, ChannelState.BOUND);
                    connectToHFP(device);
                    connectToA2DP(device);
                } else if (extraState == BluetoothDevice.BOND_NONE) {
                    Logger.i(TAG, "device: " + device.getName() + " BOND_NONE");
                    sendStateMessageToHandler(device, ChannelState.UNBIND);
                }
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {//a2dp 连接状态变化
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                // A missing device is sent through the inner listener as error 40, which also
                // tears down the profile channel.
                if (device == null) {
                    String message = "a2dp state changed, but device is null! state value: " + connectionState;
                    Logger.e(TAG, message);
                    if (mInnerChannelListener != null) {
                        mInnerChannelListener.onError(new ImaError(40, message));
                    }
                    return;
                }

                // Values not listed, including the -1 default used when the extra is absent,
                // produce no event.
                switch (connectionState) {
                    case BluetoothA2dp.STATE_CONNECTED:
                        Logger.i(TAG, "device: " + device.getName() + " A2DP STATE_CONNECTED");
                        sendStateMessageToHandler(device, ChannelState.A2DP_CONNECTED);
                        break;
                    case BluetoothA2dp.STATE_CONNECTING:
                        Logger.i(TAG, "device: " + device.getName() + " A2DP STATE_CONNECTING");
                        sendStateMessageToHandler(device, ChannelState.A2DP_CONNECTING);
                        break;
                    case BluetoothA2dp.STATE_DISCONNECTED:
                        Logger.i(TAG, "device: " + device.getName() + " A2DP STATE_DISCONNECTED");
                        sendStateMessageToHandler(device, ChannelState.A2DP_DISCONNECTED);
                        break;
                    case BluetoothA2dp.STATE_DISCONNECTING:
                        Logger.i(TAG, "device: " + device.getName() + " A2DP STATE_DISCONNECTING");
                        sendStateMessageToHandler(device, ChannelState.A2DP_DISCONNECTING);
                        break;
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {//hfp 连接状态变化
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                // Same mapping as A2DP; unknown or missing states (-1) are ignored.
                switch (connectionState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        Logger.i(TAG, "device: " + device.getName() + " HFP STATE_CONNECTED");
                        sendStateMessageToHandler(device, ChannelState.HFP_CONNECTED);
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        Logger.i(TAG, "device: " + device.getName() + " HFP STATE_CONNECTING");
                        sendStateMessageToHandler(device, ChannelState.HFP_CONNECTING);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        Logger.i(TAG, "device: " + device.getName() + " HFP STATE_DISCONNECTED");
                        sendStateMessageToHandler(device, ChannelState.HFP_DISCONNECTED);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                        Logger.i(TAG, "device: " + device.getName() + " HFP STATE_DISCONNECTING");
                        sendStateMessageToHandler(device, ChannelState.HFP_DISCONNECTING);
                        break;
                }
            }
            else if(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)){//连接SCO
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                Logger.i(TAG,"AUDIO_STATE_CHANGED::"+connectionState);
                // The SCO flag turns true at STATE_AUDIO_CONNECTING. STATE_AUDIO_CONNECTED matches
                // neither branch and produces no event.
                if(BluetoothHeadset.STATE_AUDIO_CONNECTING==connectionState){
                    Logger.i(TAG, "device: " + device.getName() + " SCO STATE_AUDIO_CONNECTING");
                    mIsScoConnected = true;
                    sendStateMessageToHandler(device, ChannelState.SCO_CONNECT);
                }else if(BluetoothHeadset.STATE_AUDIO_DISCONNECTED==connectionState){
                    Logger.i(TAG, "device: " + device.getName() + " SCO STATE_AUDIO_DISCONNECTED");
                    mIsScoConnected = false;
                    sendStateMessageToHandler(device, ChannelState.SCO_DISCONNECT);
                }
            }
        }
    };

    /**
     * Builds the filter for adapter, bond, A2DP and headset broadcasts and registers mReceiver on
     * the stored context.
     */
    private void initBTReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);//蓝牙扫描信号的变化
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        // Headset-client action given as a literal string; onReceive has no branch for it.
        filter.addAction("android.bluetooth.headsetclient.profile.action.AG_CALL_CHANGED");
        // With a null context nothing is registered, and release skips unregistering as well.
        if (mContext != null) {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Registration happens in the constructor, so release must be called to unregister the
     * receiver.
     */
    public ChannelManager(Context context) {
        mContext = context;
        initBTReceiver();
    }

    /**
     * 配对蓝牙设备
     */
    public void bondBluetoothDevice(final BluetoothDevice device) {
        // Bonded devices are skipped. createBond is called by reflection, its result is ignored
        // and failures are only logged; the outcome arrives later as ACTION_BOND_STATE_CHANGED.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                BluetoothDevice.class.getMethod("createBond").invoke(device);

            } catch (Exception e) {
                Logger.e(TAG, "bondBluetoothDevice ", e);
            }
        }
    }

    @Override
    public void connect(String device, Channel channel) {
        // Both fields are stored before their null checks, so a null MAC or channel still
        // overwrites the current value before returning.
        mCurDeviceMac = device;
        if (mCurDeviceMac == null) {
            Logger.e(TAG, "device mac must not be null");
            return;
        }

        mChannel = channel;
        if (mChannel == null) {
            Logger.e(TAG, "channel must not be null");
            return;
        }

        // The transport type is fixed when the object is created. A later connect with a different
        // Channel reuses the existing object until disconnect or an error sets it to null.
        if (mProfileChannel == null) {
            if (Channel.RFCOMM.equals(mChannel)) {
                mProfileChannel = new RfcommProfileChannel(mContext);
            } else {
                mProfileChannel = new BleProfileChannel(mContext);
            }
            mProfileChannel.registerChannelListener(mInnerChannelListener);
        }

        // An already connected transport returns here, with no state event and no observer reset.
        if (mProfileChannel.isConnected()) {
            Logger.e(TAG, "already connected");
            return;
        }

        Logger.d(TAG, "connect---" + mCurDeviceMac + "---channel---" + mChannel);
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getRemoteDevice accepts only uppercase hex addresses, so a lowercase MAC such as
        // "aa:bb:cc:dd:ee:ff" is uppercased first.
        BluetoothDevice device1 = bluetoothAdapter.getRemoteDevice(device.toUpperCase());

        // RFCOMM reports CONNECTING; every other channel type reports BLE_CONNECTING.
        if (Channel.RFCOMM == channel) {
            sendStateMessageToHandler(device1, ChannelState.CONNECTING);
        } else {
            sendStateMessageToHandler(device1, ChannelState.BLE_CONNECTING);
        }
        // The observer is attached before connect, so data arriving as soon as the link opens
        // already reaches mInnerChannelDataObserver.
        mProfileChannel.setDataObserver(mInnerChannelDataObserver);
        mProfileChannel.connect(device1);
    }

    /**
     * Calls removeBond by reflection; its Boolean result is only logged and any exception is
     * printed, not rethrown.
     */
    private void removeBound(BluetoothDevice btDevice) {
        try {
            Logger.i(TAG, "removeBound deviceName=" + btDevice.getName());
            Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
            Boolean result = (Boolean) removeBondMethod.invoke(btDevice);
            Logger.i(TAG, "unPair::" + btDevice.getName() + " -------result::" + result);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A2DP and HFP are disconnected only when isDeleteProfile is true and a device is current.
     * mCurDeviceMac is kept, so getCurrentDevice still returns it afterwards.
     */
    @Override
    public void disconnect(boolean isDeleteProfile) {
        Logger.d(TAG, "disconnect" + "  disconnect---" + mProfileChannel);
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mCurDeviceMac != null) {
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mCurDeviceMac.toUpperCase());
            if (isDeleteProfile) {
                disconnectToA2DP(device);
                disconnectToHFP(device);
            }
        }

        // Clearing both fields means the next connect creates a new transport of whatever type it
        // is passed.
        mChannel = null;
        if (mProfileChannel != null) {
            mProfileChannel.disconnect();
            mProfileChannel = null;
        }
    }

    @Override
    public void getA2dpConnectState(final String mac, final IA2dpConnectCallback callback) {
        Logger.d(TAG, "getA2dpConnectState::" + mac);
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Logger.d(TAG, "getA2dpConnectState::" + profile);
                BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) proxy;
                final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac.toUpperCase());

                int state = bluetoothA2dp.getConnectionState(device);
                if (BluetoothProfile.STATE_CONNECTED != state) {
                    if (callback != null) {
                        callback.onA2dpNotConnected(bluetoothA2dp, device);
                    }
                } else {
                    sendStateMessageToHandler(device, ChannelState.A2DP_CONNECTED);
                    if (callback != null) {
                        callback.onA2dpConnected();
                    }
                }
                // The callbacks use the proxy only while they run, so it is closed after them.
                bluetoothAdapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
                // Reached if the A2DP service goes away before the proxy is closed; it is reported
                // through onA2dpDisconnect.
                if (callback != null) {
                    callback.onA2dpDisconnect();
                }
            }
        }, BluetoothProfile.A2DP);
    }

    @Override
    public Channel getCurrentChannel() {
        return mChannel;
    }

    @Override
    public String getCurrentDevice() {
        return mCurDeviceMac;
    }

    /**
     * Reads the device's isConnected flag by reflection. Any failure, including a null or
     * malformed address thrown inside the try, yields false.
     */
    @Override
    public boolean isBTConnected(String address) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice bd = bluetoothAdapter.getRemoteDevice(address.toUpperCase());
            Logger.d(TAG, "isBTConnected address=" + address);
            Method method = BluetoothDevice.class.getMethod("isConnected");
            Boolean result = (Boolean) method.invoke(bd);
            Logger.d(TAG, "isConnected:: -------result::" + result);
            if (result != null) {
                return result.booleanValue();
            }

        } catch (Exception e) {
            Logger.e(TAG, "isBTConnected ", e);
        }
        return false;
    }

    /**
     * True only if a transport exists and it reports itself connected; Bluetooth profile state is
     * not consulted.
     */
    @Override
    public boolean isConnected() {
        return mProfileChannel != null && mProfileChannel.isConnected();
    }

    @Override
    public boolean ismIsScoConnected() {
        return mIsScoConnected;
    }

    /**
     * Empty or null MACs are ignored. A bonded device gets A2DP and HFP connects right away;
     * otherwise bonding starts, and the receiver connects the profiles on BOND_BONDED.
     */
    @Override
    public void pair(String device) {
        if (TextUtils.isEmpty(device)) {
            return;
        }
        Logger.d(TAG, "pair::" + device);
        // 得到BluetoothDevice对像，即为设备对像；
        BluetoothAdapter bluetoothAdapter;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(device.toUpperCase());

        if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            Logger.d(TAG, "pairToBluetooth bounded");
            connectToA2DP(btDevice);
            connectToHFP(btDevice);
        } else {
            bondBluetoothDevice(btDevice);
        }
    }

    /**
     * Asks A2DP to connect only when the proxy reports the device as not connected, then closes
     * the proxy inside the same callback.
     */
    private void connectToA2DP(final BluetoothDevice device) {
        Logger.d(TAG, "connectToA2DP::" + device);
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Logger.d(TAG, "connectToA2DP::" + profile);
                BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) proxy;

                int state = bluetoothA2dp.getConnectionState(device);
                if (BluetoothProfile.STATE_CONNECTED != state) {
                    //try to connect use android internal API
                    try {
                        Method method = bluetoothA2dp.getClass().getMethod("connect", BluetoothDevice.class);
                        method.invoke(bluetoothA2dp, device);
                    } catch (Exception e) {
                        Logger.e(TAG, "connectToA2DP ", e);
                    }
                }
                bluetoothAdapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.A2DP);
    }

    /**
     * Issues the A2DP disconnect whatever the current state, then closes the proxy; the results
     * are seen only through broadcasts.
     */
    public void disconnectToA2DP(final BluetoothDevice device) {
        Logger.d(TAG, "disconnectToA2DP::" + device);
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Logger.d(TAG, "disconnectToA2DP::" + profile);
                BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) proxy;
                //try to disconnect use android internal API
                try {
                    Method method = bluetoothA2dp.getClass().getMethod("disconnect",BluetoothDevice.class);
                    method.invoke(bluetoothA2dp, device);
                } catch (Exception e) {
                    Logger.e(TAG, "disconnectToA2DP ", e);
                }
                bluetoothAdapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.A2DP);
    }

    /**
     * HFP counterpart of connectToA2DP: it connects through the headset proxy only when the device
     * is not already connected.
     */
    private void connectToHFP(final BluetoothDevice device) {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Logger.d(TAG, "connectToHFP::" + profile);
                BluetoothHeadset bluetoothHeadset = (BluetoothHeadset) proxy;

                int state = bluetoothHeadset.getConnectionState(device);
                if (BluetoothProfile.STATE_CONNECTED != state) {
                    //try to connect use android internal API
                    try {
                        Method method = bluetoothHeadset.getClass().getMethod("connect", BluetoothDevice.class);
                        method.invoke(bluetoothHeadset, device);
                    } catch (Exception e) {
                        Logger.e(TAG, "connectToHFP ", e);
                    }
                }
                bluetoothAdapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.HEADSET);
    }

    /**
     * Disconnects HFP without checking its state first, then closes the headset proxy.
     */
    private void disconnectToHFP(final BluetoothDevice device) {
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Logger.d(TAG, "disconnectToHFP::" + profile);
                BluetoothHeadset bluetoothHeadset = (BluetoothHeadset) proxy;
                //try to disconnect use android internal API
                try {
                    Method method = bluetoothHeadset.getClass().getMethod("disconnect", BluetoothDevice.class);
                    method.invoke(bluetoothHeadset, device);
                } catch (Exception e) {
                    Logger.e(TAG, "connectToHFP ", e);
                }
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.HEADSET);
    }

    /**
     * Does nothing when there is no transport; otherwise the profile channel decides how to
     * reconnect.
     */
    @Override
    public void reconnect() {
        if (mProfileChannel != null) {
            mProfileChannel.reconnect();
        }
    }

    /**
     * The contains check keeps each listener in the list at most once.
     */
    @Override
    public void registerChannelListener(OnChannelListener l) {
        if (!mChannelListeners.contains(l)) {
            mChannelListeners.add(l);
        }
    }

    /**
     * 释放所有资源操作
     */
    @Override
    public void release() {
        // The exception is swallowed, so unregistering a receiver that is not registered (for
        // example on a second release) does not fail.
        mCurDeviceMac = null;
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
        // Listeners are cleared 200 ms later on the main thread, so state messages already queued
        // still reach them. A delayed BLE_DISCONNECT, sent 2000 ms later, arrives after the clear
        // and reaches no one.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mChannelListeners != null) {
                    mChannelListeners.clear();
                }
            }
        }, 200);
    }

    /**
     * Returns false when there is no transport; otherwise it returns whatever the profile channel
     * reports for the send.
     */
    @Override
    public boolean sendDataToChannel(byte[] bytes) {
        if (mProfileChannel != null) {
            return mProfileChannel.sendDirectiveAction(bytes);
        }
        return false;
    }

    /**
     * Handed to each new transport in connect. It reads mChannelDataObserver at every call, so the
     * caller can swap observers without reconnecting; with none set it returns false.
     */
    public IChannelDataObserver mInnerChannelDataObserver = new IChannelDataObserver() {
        @Override
        public boolean writeData(byte[] bytes, int length) {
            if (mChannelDataObserver != null) {
                return mChannelDataObserver.writeData(bytes, length);
            }
            return false;
        }
    };

    public IChannelDataObserver mChannelDataObserver;

    @Override
    public void setChannelDataObsever(IChannelDataObserver channelDataObserver) {
        this.mChannelDataObserver = channelDataObserver;
    }

    /**
     * Requests A2DP and HFP disconnects, which run only after their proxies bind, and removes the
     * bond on the main thread 500 ms later.
     */
    @Override
    public void unPair(String device) {
        if (TextUtils.isEmpty(device)) {
            Logger.e(TAG, "unPair, mac is null");
            return;
        }
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(device.toUpperCase());
        disconnectToA2DP(btDevice);
        disconnectToHFP(btDevice);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeBound(btDevice);
            }
        }, 500);
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    @Override
    public void unregisterChannelListener(OnChannelListener l) {
        if (mChannelListeners.contains(l)) {
            mChannelListeners.remove(l);
        }
    }
}
