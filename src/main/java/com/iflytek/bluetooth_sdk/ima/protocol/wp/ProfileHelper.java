/*
 * Builds and parses the four-byte packet header: byte 0 holds the version in its high nibble and
 * the type in its low nibble, bytes 1 and 2 the sequence high byte first, and byte 3 the payload
 * length. Every header built goes through getHeader, which takes the next number from the static
 * atomicNum counter, so audio and directive packets share one sequence and each build call
 * consumes a number. Directive packets append the JSON of a Payload after the header. The parse
 * methods check the version and turn the JSON back into a Payload.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.wp;

import app.codec.json.JsonParser;

import android.text.TextUtils;

import com.iflytek.bluetooth_sdk.ima.protocol.wp.Profile.Directive;
import com.iflytek.bluetooth_sdk.ima.protocol.wp.Profile.Header;
import com.iflytek.bluetooth_sdk.ima.protocol.wp.Profile.Payload;
import com.iflytek.bluetooth_sdk.ima.utils.ByteUtil;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

import static com.iflytek.bluetooth_sdk.ima.utils.ByteUtil.byteToShort;
import static com.iflytek.bluetooth_sdk.ima.utils.ByteUtil.short2Byte;
import static com.iflytek.bluetooth_sdk.ima.utils.ByteUtil.short2Int;

public class ProfileHelper {

    public static final String TAG = "ProfileHelper";

    public static final int VERSION_NO = 1;
    public static final int HEADER_BUFFER = 4;
    public static final int TOTAL_BUFFER = 100; //包的最大长度

    /**
     * Shared by every caller in the process; starting at 0 means the first packet built gets
     * sequence 0.
     */
    public static final AtomicInteger atomicNum = new AtomicInteger(0);

    /**
     * 对于语音编码数据，使用头部固定 的4个字节表示
     * @return
     */
    public static byte[] buildAudioHeaderBytes() {
        byte[] header = new byte[HEADER_BUFFER];
        Header h = getHeader(Header.TYPE_RECORD);
        header[0] = getVersionAndType(h.getVersion(),h.getType());

        short seq = h.getSequence();
        byte[] headerSeq = short2Byte(seq);

        System.arraycopy(headerSeq,0,header,1,headerSeq.length);
        Logger.d(TAG, "buildAudioHeaderBytes：：：version：： " + h.getVersion());
        Logger.d(TAG, "buildAudioHeaderBytes：：：sequence：： " + short2Int(seq));

        // 0x60 is 96, which is TOTAL_BUFFER minus HEADER_BUFFER, so the header announces a full
        // 100-byte packet.
        header[3] = (byte)0x60; //length
        return header;
    }



    /**
     * Builds a 100-byte record packet whose 96 payload bytes are all zero while its length byte
     * says 15.
     */
    public static byte[] testBuildAudioRecordProfileBytes() {
        byte[] profile = new byte[100]; //96 byte最大容量
        Header h = getHeader(Header.TYPE_RECORD);

        profile[0] = getVersionAndType(h.getVersion(),h.getType());

        short seq = h.getSequence();
        byte[] headerSeq = short2Byte(seq);

        System.arraycopy(headerSeq,0,profile,1,headerSeq.length);

        byte[] record = new byte[TOTAL_BUFFER - HEADER_BUFFER];

        Logger.d(TAG, "buildAudioRecordProfileBytes：：length::" + 15);
        profile[3] = (byte)15; //length
        System.arraycopy(record,0,profile,HEADER_BUFFER,record.length);
        return profile;
    }

    /**
     * 获取指令数据包
     * @param directive
     * @return
     */
    public static byte[] buildDircetiveProfileBytes(Directive directive) {
        Payload payload = getPayload(directive);
        String payloadStr = JsonParser.toJson(payload);
        // String.getBytes uses the platform default charset, so the byte count, not the character
        // count, becomes the length.
        byte[] payLoads = payloadStr.getBytes();

        byte[] profile = new byte[payLoads.length + HEADER_BUFFER];
        Header h = getHeader(Header.TYPE_DIRECTIVE);

        profile[0] = getVersionAndType(h.getVersion(),h.getType());

        short seq = h.getSequence();
        byte[] headerSeq = short2Byte(seq);

        System.arraycopy(headerSeq,0,profile,1,headerSeq.length);
        System.arraycopy(payLoads,0,profile,HEADER_BUFFER,payLoads.length);


        // The cast keeps only the low 8 bits: a 130-byte payload is written as -126, and one of
        // 300 bytes as 44.
        profile[3] = (byte)payLoads.length;
        return profile;
    }


    /**
     * Version 1 and type 1 give 0x11. The type is ORed in whole, so a type above 15 would
     * overwrite version bits.
     */
    public static byte getVersionAndType(byte version,byte type) {
        byte v = (byte)(version<<4);
        byte t = (byte)(type&0xff);
        return (byte)(v | t);
    }


    public static short getAndIncrement() {
        int seq = 0;
        // At 65535 the counter wraps: this call returns 0 and the next one 1.
        if (atomicNum.get() >= 65535) {//0xFFFF
            atomicNum.set(1);
        }else {
            // Returns the current value and advances it, so a counter at 5003 after a sync returns
            // 5003 and holds 5004 next.
            seq = atomicNum.getAndIncrement();
        }

        Logger.d(TAG,"getAndIncrement::"+seq);
        return (short)seq;
    }

    /**
     * The length is left 0; each builder writes byte 3 of its array itself.
     */
    public static Header getHeader(int type) {
        Header h = new Header();
        h.setVersion((byte)VERSION_NO);
        h.setType((byte)type);
        h.setSequence(getAndIncrement());
        return h;
    }



    public static Payload getPayload(Directive directive) {
        Payload payload = new Payload();
        payload.setAct(directive.value);
        return payload;
    }

    /**
     * 解析Profile
     * @param headerBytes
     * @return
     */
    public static Header parseProfileHeader(byte[] headerBytes) {
        // Anything but exactly four bytes gives null; a null array throws NullPointerException.
        if (headerBytes.length != HEADER_BUFFER) return null;

        /**v */
        byte headerFirstVal = headerBytes[0];
        int versionNo = ByteUtil.getHeight4(headerFirstVal);
        int type = ByteUtil.getLow4(headerFirstVal);
        Logger.d(TAG, "parseProfileHeader：：：version：： " + versionNo);
        Logger.d(TAG, "parseProfileHeader：：：type：： " + type);
        // Only the version is checked; any type value from 0 to 15 is accepted.
        if (versionNo != VERSION_NO) {
            Logger.e(TAG, "parseProfileHeader：：：version：can not be matched ");
            return null;
        }

        /**seq */

        byte[] sequence = new byte[2];
        // Bytes 1 and 2 are read high byte first, the order short2Byte writes them.
        System.arraycopy(headerBytes, 1, sequence, 0, sequence.length);

        short seq = byteToShort(sequence);
        Logger.d(TAG, "parseProfileHeader：：：sequence：： " + ByteUtil.short2Int(seq));

        /**l */

        byte length = headerBytes[3];
        Logger.d(TAG, "parseProfileHeader：：：length：： " + length);

        Header header = new Header();
        header.setLength(length);
        header.setSequence(seq);
        header.setType((byte)type);
        header.setVersion((byte)versionNo);

        return header;
    }



    /**
     * Bytes are decoded with the platform default charset, the same one buildDircetiveProfileBytes
     * encodes with on that platform.
     */
    public static Payload parseProfilePayload(byte[] bytes) {
        if (bytes == null) return null;

        String payloadStr = new String(bytes);
        Logger.d(TAG,"payloadStr::"+payloadStr);
        return JsonParser.fromJson(payloadStr,Payload.class);
    }

    /**判断枚举 */

    public static Directive getActDirective(String act) {
        // TextUtils.isEmpty treats null and the empty string alike, so both map to DEFAULT.
        if (TextUtils.isEmpty(act)) return Directive.DEFAULT;

        return Directive.parse(act);
    }

    /**
     * 重置序列为同步标志值
     */
    public static void setSyncRecordDataSequence() {
        atomicNum.set(Header.SYNC_FLAG);
    }
}
