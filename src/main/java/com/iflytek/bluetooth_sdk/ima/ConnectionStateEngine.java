/*
 * Keeps one process-wide record of a Bluetooth device connection: the current ConnectionState, the
 * scanned and connected device details in a DeviceConnectContext, and a listener told of changes.
 * init and cloneObj replace the singleton with a new object rather than reset it, and getInstance
 * builds a blank one on demand after destroy. setState is the only method here that calls
 * onDeviceState, and fail goes through it after onError, so a listener sees the error before the
 * DESTROYED state. Each is... predicate compares the current state with one enum value.
 */
package com.iflytek.bluetooth_sdk.ima;

import com.iflytek.bluetooth_sdk.ima.channel.Channel;
import com.iflytek.bluetooth_sdk.ima.channel.ImaError;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

/**
 * 连接状态引擎（单例）
 */
public class ConnectionStateEngine {

	public static final String TAG = "ConnectionStateEngine";

	public String debugConnectMode = "default";

	public boolean irMode;

	/**
	 * 连接状态
	 */
	public ConnectionState state;

	public DeviceConnectContext mConnectContext;

	/**
	 * 设备状态监听器
	 */
	public OnImaConnectionListener listener;

	/**
	 * volatile, so the double-checked locking in getInstance never hands another thread a partly
	 * built engine.
	 */
	public static volatile ConnectionStateEngine stateEngine;

	public boolean isOwnDrivingA2dpConnected = false;

	public static ConnectionStateEngine getInstance() {
		if (stateEngine == null) {
			synchronized (ConnectionStateEngine.class) {
				if (stateEngine == null) {
					stateEngine = new ConnectionStateEngine();
				}
			}
		}
		return stateEngine;
	}

	/**
	 * The new engine takes the old listener, debug mode, IR flag and scan name, channel and MAC.
	 * It does not take the connect MAC and channel, the error, the A2DP flag or the state. Its
	 * state starts as null, so setting INITATED always differs and always notifies the carried
	 * listener.
	 */
	public static void cloneObj() {
		ConnectionStateEngine clone = new ConnectionStateEngine();
		clone.setListener(ConnectionStateEngine.getInstance().getListener());
		clone.setDebugConnectMode(ConnectionStateEngine.getInstance().getDebugConnectMode());
		clone.setIrMode(ConnectionStateEngine.getInstance().irMode);
		if (ConnectionStateEngine.getInstance().getConnectContext() != null) {
			DeviceConnectContext detail = new DeviceConnectContext();
			detail.setName(ConnectionStateEngine.getInstance().getConnectContext().getName());
			detail.setScanChannel(ConnectionStateEngine.getInstance().getConnectContext().getScanChannel());
			detail.setScanMac(ConnectionStateEngine.getInstance().getConnectContext().getScanMac());
			clone.mConnectContext = detail;
		}

		ConnectionStateEngine.destroy();
		stateEngine = clone;
		ConnectionStateEngine.getInstance().setState(ConnectionState.INITATED);
	}

	public static void init(String mac, Channel channel, String name) {
		// Destroying first means the state and context of the earlier engine never carry over. The
		// fresh engine has no listener, so this INITATED change notifies no one; a listener has to
		// be set after init.
		ConnectionStateEngine.destroy();
		getInstance().setScanInfo(mac, channel, name);
		getInstance().setState(ConnectionState.INITATED);
	}

	public static void destroy() {
		stateEngine = null;
	}

	private void setScanInfo(String mac, Channel channel, String name) {
		if (mConnectContext == null) {
			mConnectContext = new DeviceConnectContext();
		}
		mConnectContext.setName(name);
		mConnectContext.setScanMac(mac);
		mConnectContext.setScanChannel(channel);
	}

	public void setConnectInfo(String mac, Channel channel) {
		if (mConnectContext == null) {
			mConnectContext = new DeviceConnectContext();
		}
		mConnectContext.setConnectChannel(channel);
		mConnectContext.setConnectMac(mac);
	}

	/**
	 * 判断状态引擎是否为空
	 * @return true---代表状态引擎未创建或已销毁
	 *
	 */
	public static boolean isEmpty() {
		// Returns true when no engine exists or the engine is DESTROYED. stateEngine is checked
		// first, so this call never creates an engine as a side effect.
		boolean isEmpty = true;
		if (stateEngine != null && !ConnectionState.DESTROYED.equals(getInstance().getState())) {
			isEmpty = false;
		}
		if (!isEmpty) {
			Logger.d(TAG, "isEmpty() :::" + stateEngine.getState());
		}
		return isEmpty;
	}

	public void setState(ConnectionState state) {
		// Setting the same state again does nothing: it neither logs nor calls back.
		if (this.state == state) {
			return;
		}
		this.state = state;
		Logger.e(TAG, "Current State::" + state);
		if(listener != null){
			// The state is written into the context before the listener is called, so the listener
			// reads it from the detail it receives. mConnectContext must be non-null whenever a
			// listener is set and the state changes.
			mConnectContext.setState(state);
			listener.onDeviceState(mConnectContext);
		}
	}

	public ConnectionState getState() {
		return this.state;
	}

	public OnImaConnectionListener getListener() {
		return listener;
	}

	public void setListener(OnImaConnectionListener l) {
		this.listener = l;
	}

	public boolean isConnected() {
		boolean isConnected = false;
		if (ConnectionState.CONNECTED.equals(state)) {
			isConnected = true;
		}
		return isConnected;
	}

	public boolean isConnectingByBle() {
		boolean isConnecting = false;
		if (ConnectionState.CONNECTING_BLE.equals(state)) {
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isDisConnectingByBle() {
		boolean isConnecting = false;
		if (ConnectionState.DISCONNETING_BLE.equals(state)) {
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isGettingDeviceInfoByBle() {
		boolean isConnecting = false;
		if (ConnectionState.GETTING_DEVICE_INFO_BLE.equals(state)) {
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isPairingByBle() {
		boolean isConnecting = false;
		if (ConnectionState.PAIRING_BLE.equals(state)) {
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isConnectingByRfcomm() {
		boolean isConnecting = false;
		if (ConnectionState.CONNECTING_RFCOMM.equals(state)) {
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isBTPairing(){
		boolean isConnecting = false;
		if(ConnectionState.PARING_CLASSIC_BT.equals(state)){
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isOpeningA2dp(){
		boolean isConnecting = false;
		if(ConnectionState.OPENING_BT_A2DP.equals(state)){
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isPairingByRfcomm() {
		boolean isConnecting = false;
		if (ConnectionState.PAIRING_RFCOMM.equals(state)) {
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isGettingDeviceInfoByRfcomm() {
		boolean isConnecting = false;
		if (ConnectionState.GETTING_DEVICE_INFO_RFCOMM.equals(state)) {
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isDestroyed() {
		boolean isConnecting = false;
		if (ConnectionState.DESTROYED.equals(state)) {
			isConnecting = true;
		}
		return isConnecting;
	}

	public boolean isInited() {
		boolean isConnecting = false;
		if (ConnectionState.INITATED.equals(state)) {
			isConnecting = true;
		}
		return isConnecting;
	}

	public void fail(ImaError error) {
		// The connect context must already exist. The error is stored before DESTROYED is set, so
		// the detail passed with that state change carries the error.
		getConnectContext().fail(error);
		if (null != listener) {
			listener.onError(error);
		}
		setState(ConnectionState.DESTROYED);
	}

	public DeviceConnectContext getConnectContext() {
		return mConnectContext;
	}

	public String getDebugConnectMode() {
		return debugConnectMode;
	}

	public void setDebugConnectMode(String debugConnectMode) {
		this.debugConnectMode = debugConnectMode;
	}

	public boolean isIrMode() {
		return irMode;
	}

	public void setIrMode(boolean irMode) {
		this.irMode = irMode;
	}

	public boolean isOwnDrivingA2dpConnected() {
		return isOwnDrivingA2dpConnected;
	}

	public void setOwnDrivingA2dpConnected(boolean ownDrivingA2dpConnected) {
		isOwnDrivingA2dpConnected = ownDrivingA2dpConnected;
	}
}
