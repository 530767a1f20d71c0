package com.iflytek.bluetooth_sdk.ima.protocol.ima.bean;

/**
 * The two bytes in front of every frame after the version exchange. TransportHelper packs them:
 * bits 15-12 the version (0 is invalid), bits 11-7 the stream id (0 control, 1 audio), bit 0 set
 * when the length field that follows is two bytes long instead of one.
 */
public class Header {

    public enum PayloadType {
        ONE_BYTE(1), TWO_BYTES(2);

        private final int length;

        PayloadType(int length) {
            this.length = length;
        }

        /**
         * Size in bytes of the big-endian length field, not of the payload.
         */
        public int getLength() {
            return length;
        }
    }

    private final int version;
    private final int streamId;
    private final PayloadType payloadType;

    public Header(int version, int streamId, PayloadType payloadType) {
        this.version = version;
        this.streamId = streamId;
        this.payloadType = payloadType;
    }

    public int getVersion() {
        return version;
    }

    public int getStreamId() {
        return streamId;
    }

    public PayloadType getPayloadType() {
        return payloadType;
    }
}
