package com.iflytek.bluetooth_sdk.ima.protocol.ima.bean;

/**
 * The 20-byte frame a headset sends first: bytes 0-1 the protocol id (big-endian), byte 2 the
 * major and byte 3 the minor version, the rest zero.
 */
public class VersionExchange {

    private final int protocolId;
    private final int majorVersion;
    private final int minorVersion;

    public VersionExchange(int protocolId, int majorVersion, int minorVersion) {
        this.protocolId = protocolId;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public int getProtocolId() {
        return protocolId;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    @Override
    public String toString() {
        return "VersionExchange{protocolId=" + Integer.toHexString(protocolId)
                + ", version=" + majorVersion + "." + minorVersion + "}";
    }
}
