package com.iflytek.bluetooth_sdk.superapp.network;

public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String APPLICATION_ID = "com.baidu.duer.superapp.network";

    public static final String BUILD_TYPE = "debug";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 1007;

    public static final String VERSION_NAME = "1.0.0.10";
}
