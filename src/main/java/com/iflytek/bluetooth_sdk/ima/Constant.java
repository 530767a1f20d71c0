/*
 * Shared identifiers and limits for the BLE and RFCOMM links. The fields that are not final can be
 * reassigned at runtime, and every reader then sees the new value.
 */
package com.iflytek.bluetooth_sdk.ima;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

public class Constant {

	//RFComm
	public static final String RFCOMM_NAME = "bumblebee";
	/**
	 * The 16-bit service ID FE04, written in the Bluetooth base UUID form; the short form is kept
	 * in the next field.
	 */
	public static String BLE_SERVICE_UUID = "0000FE04-0000-1000-8000-00805F9B34FB";
	public static  String BLE_SERVICE_SHORT_UUID = "FE04";
	public static String BLE_CHARACTERISTIC_TX_UUID = "B84AC9C6-29C5-46D4-BBA1-9D534784330F"; //device -> mobile
	public static String BLE_CHARACTERISTIC_RX_UUID = "C2E758B9-0E78-41E0-B0CB-98A593193FC5"; //device <- mobile
	/**
	 * 0x2902 is the standard Client Characteristic Configuration descriptor, which controls
	 * notifications and indications.
	 */
	public static String DUEROS_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";
	public static int BLE_MTU = 512;
	/**
	 * 20 bytes is the payload of the default 23-byte ATT MTU after its 3-byte header; 512 is the
	 * largest ATT attribute value.
	 */
	public static final int BLE_MIN_MTU = 20;
	public static final int DMA_MAJOR_VERSION = 1;
	public static final String RFCOMM_UUID = "51DBA109-5BA9-4981-96B7-6AFE132093DE";
	public static final String DEBUG_CONNECT_MODE_DEFAULT = "default";
	public static final String DEBUG_CONNECT_MODE_RFCOMM = "rfcomm";
	public static final String DEBUG_CONNECT_MODE_BLE = "ble";
	/**
	 * Read from Logger once, when the class loads.
	 */
	public static boolean isRecordPcm = Logger.isDebug();
	/**
	 * 是否用于BQB认证测试模式
	 */
	public static boolean isBQBTestMode = false;
}
