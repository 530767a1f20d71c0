/*
 * Carries one numeric error code plus, depending on the constructor used, a DmaError, an exception
 * or a message; channel and scan listeners receive it through onError, and toString prints all
 * four fields.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import app.device2.DmaError;

public class ImaError {

	/**
	 * Codes mix hex and decimal literals (0x10 is 16, 0x18 is 24, 0x19 is 25, 0x20 is 32, 0x30 is
	 * 48), so compare against these constants rather than written numbers; every value in this
	 * class is distinct.
	 */
	public static final int BLE_CONNECT_ERROR = 0x10;

	public static final int BLE_SCAN_ERROR = 9;

	public static final int CHANNEL_WRITE_ERROR = 0x18;

	public static final int CMD_BLOCK_ERROR = 38;

	public static final int CMD_RESP_ERROR = 39;

	public static final int DECODE_ERROR = 0x20;

	public static final int DEVICE_STATE_ERROR = 40;

	public static final int DISPATCH_CONTROL_STREAM_LESS_ERROR = 35;

	public static final int DISPATCH_INPUTSTREAM_LESS_ERROR = 21;

	public static final int DISPATCH_PARSE_HEADER_ERROR = 19;

	public static final int DISPATCH_PARSE_PAYLOAD_ERROR = 20;

	public static final int DISPATCH_TO_DECODE_ERROR = 18;

	public static final int DISPATCH_TO_EMPTY_DECODE_ERROR = 37;

	public static final int DISPATCH_UNKNOW_ERROR = 22;

	public static final int DISPATCH_VOICE_STREAM_LESS_ERROR = 36;
	
	public static final int A2DP_DISCONNECTED = 0x30;

	public static final int EVS_AUTH_ERROR = 49;

	public static final int HTTP_VERIFY_ERROR = 41;

	public static final int SPP_CONNECT_ERROR = 17;

	public static final int UNSUPPORT_DECODE_TYPE = 0x19;

	public static final int UNSUPPORT_MAJOR_VERSION = 34;

	public static final int UNSUPPORT_PROTOCOL_ID = 33;

	/**
	 * Each constructor sets the code and at most one of the next three fields; the others stay
	 * null, and the getters return them as stored.
	 */
	public DmaError mDmaError;
	public int mErrorCode = 0;
	public Exception mException;
	public String mErrorMessage;

	/**
	 * Code-only form; DmaError, exception and message all remain null.
	 */
	public ImaError(int errorCode) {
		mErrorCode = errorCode;
	}

	public ImaError(int errorCode, DmaError error) {
		mErrorCode = errorCode;
		mDmaError = error;
	}

	public ImaError(int errorCode, Exception e) {
		mErrorCode = errorCode;
		mException = e;
	}

	public ImaError(int errorCode, String errorMsg) {
		mErrorCode = errorCode;
		mErrorMessage = errorMsg;
	}

	public DmaError getDmaError() {
		return this.mDmaError;
	}

	public int getErrorCode() {
		return this.mErrorCode;
	}

	public String getErrorMessage() {
		return this.mErrorMessage;
	}

	public Exception getException() {
		return this.mException;
	}

	/**
	 * Unset fields print as null here.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ImaError{");
		sb.append("mErrorCode=").append(mErrorCode);
		sb.append(", mException=").append(mException);
		sb.append(", mErrorMessage='").append(mErrorMessage).append('\'');
		sb.append(", mDmaError=").append(mDmaError);
		sb.append('}');
		return sb.toString();
	}
}
