/*
 * Carries a channel-layer error: a numeric code from the constants below, plus optionally a
 * message or the exception behind it. Each constructor sets the code and at most one of message
 * and exception, leaving the other null.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

/**
 * 通道层错误码
 */
public class ChannelError {

    /**
     * Code BleScanner sends with its error when an LE scan fails.
     */
    public static final int BLE_SCAN_ERROR = 9;

    public static final int BLE_CONNECT_ERROR = 16;

    public static final int SPP_CONNECT_ERROR = 17;

    public static final int DISPATCH_TO_DECODE_ERROR = 18;

    public static final int DISPATCH_PARSE_HEADER_ERROR = 19;

    public static final int DISPATCH_PARSE_PAYLOAD_ERROR = 20;

    public static final int DISPATCH_INPUTSTREAM_LESS_ERROR = 21;

    public static final int DISPATCH_UNKNOW_ERROR = 22;

    public static final int CHANNEL_WRITE_ERROR = 24;

    public static final int UNSUPPORT_DECODE_TYPE = 25;

    public static final int DECODE_ERROR = 32;

    public static final int UNSUPPORT_PROTOCOL_ID = 33;

    public static final int UNSUPPORT_MAJOR_VERSION = 34;

    public static final int DISPATCH_CONTROL_STREAM_LESS_ERROR = 35;

    public static final int DISPATCH_VOICE_STREAM_LESS_ERROR = 36;

    public static final int DISPATCH_TO_EMPTY_DECODE_ERROR = 37;

    public static final int CMD_BLOCK_ERROR = 38;

    /**
     * Null unless built with the (int, String) constructor.
     */
    public String mErrorMessage;

    /**
     * Every constructor overwrites this, so the 0 default never shows on a constructed instance.
     */
    public int mErrorCode = 0;

    /**
     * Null unless built with the (int, Exception) constructor.
     */
    public Exception mException;


    public ChannelError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public Exception getException() {
        return mException;
    }

    public ChannelError(int errorCode, Exception e) {
        mErrorCode = errorCode;
        mException = e;
    }

    public ChannelError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }
}
