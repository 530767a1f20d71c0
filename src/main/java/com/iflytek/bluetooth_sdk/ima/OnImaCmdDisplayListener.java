/*
 * Receives device status changes to show: the FM state as an int, and the OTA, infrared mode, A2DP
 * and recording states as booleans.
 */
package com.iflytek.bluetooth_sdk.ima;

public interface OnImaCmdDisplayListener{

	public void onFMStateChanged(int fmState);//fm状态

	public void onOTAStateChanged(boolean isOtaState);//ota升级状态

	public void onIREnableStateChanged(boolean  enable);//红外模式状态

	public void onA2dpConnectChanged(boolean   a2dpState);//a2dp连接状态

	public void onRecordingStateChanged(boolean isRecord);
}
