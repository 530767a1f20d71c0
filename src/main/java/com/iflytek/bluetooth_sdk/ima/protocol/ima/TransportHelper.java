package com.iflytek.bluetooth_sdk.ima.protocol.ima;

import app.device2.Request;

import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.Header;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.VersionExchange;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Framing shared by both ends of the link. A frame is a 2-byte Header (see there), a big-endian
 * length field of 1 or 2 bytes, then the payload: an encoded Request on stream 0, concatenated
 * fixed-size Opus frames on stream 1. Before any frame the headset sends one 20-byte
 * VersionExchange.
 */
public class TransportHelper {

    public static final String TAG = "TransportHelper";

    public static final int VERSION = 1;
    public static final int STREAM_CONTROL = 0;
    public static final int STREAM_AUDIO = 1;
    public static final int VERSION_EXCHANGE_SIZE = 20;

    /**
     * The accepted protocol ids; 0xFE04 is also the headset's BLE service id.
     */
    public static final Set<Integer> PROTOCOL_IDS = Collections.singleton(0xFE04);

    public byte[] buildControlCommandEnvelope(Request request) {
        return buildFrame(STREAM_CONTROL, request.toByteArray());
    }

    /**
     * The headset's side: one audio frame around the given Opus bytes.
     */
    public byte[] buildAudioEnvelope(byte[] opusData) {
        return buildFrame(STREAM_AUDIO, opusData);
    }

    /**
     * The headset's side: the 20-byte version exchange.
     */
    public byte[] buildVersionExchange(int protocolId, int majorVersion, int minorVersion) {
        byte[] data = new byte[VERSION_EXCHANGE_SIZE];
        data[0] = (byte) (protocolId >> 8);
        data[1] = (byte) protocolId;
        data[2] = (byte) majorVersion;
        data[3] = (byte) minorVersion;
        return data;
    }

    /**
     * A payload longer than 255 bytes gets a 2-byte length field.
     */
    private byte[] buildFrame(int streamId, byte[] payload) {
        boolean twoBytes = payload.length > 0xFF;
        int lengthSize = twoBytes ? 2 : 1;
        int header = VERSION << 12 | streamId << 7 | (twoBytes ? 1 : 0);
        byte[] frame = new byte[2 + lengthSize + payload.length];
        frame[0] = (byte) (header >> 8);
        frame[1] = (byte) header;
        if (twoBytes) {
            frame[2] = (byte) (payload.length >> 8);
        }
        frame[1 + lengthSize] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2 + lengthSize, payload.length);
        return frame;
    }

    /**
     * Null unless exactly two bytes are given.
     */
    public Header parserHeader(byte[] data) {
        if (data == null || data.length != 2) {
            return null;
        }
        int header = (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
        Header.PayloadType payloadType = (header & 1) == 1 ? Header.PayloadType.TWO_BYTES : Header.PayloadType.ONE_BYTE;
        return new Header(header >>> 12, (header >> 7) & 0x1F, payloadType);
    }

    /**
     * Reads exactly lengthFieldSize bytes as a big-endian length.
     */
    public int parsePayloadLength(InputStream in, int lengthFieldSize) throws IOException {
        int length = 0;
        for (int i = 0; i < lengthFieldSize; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            length = length << 8 | b;
        }
        return length;
    }

    /**
     * Null when the payload is no Request.
     */
    public Request parserControlEnvelope(byte[] data) {
        try {
            return Request.DEFAULT_INSTANCE.f().parseFrom(data);
        } catch (Exception e) {
            Logger.e(TAG, "parserControlEnvelope", e);
            return null;
        }
    }

    /**
     * Reads the first 20 bytes (a channel may hand over a longer read buffer); null if fewer.
     */
    public VersionExchange parseVersionExchange(byte[] data) {
        if (data == null || data.length < VERSION_EXCHANGE_SIZE) {
            return null;
        }
        return new VersionExchange((data[0] & 0xFF) << 8 | (data[1] & 0xFF), data[2] & 0xFF, data[3] & 0xFF);
    }
}
