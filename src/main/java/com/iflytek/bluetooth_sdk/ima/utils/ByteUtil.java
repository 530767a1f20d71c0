/*
 * Bit-level conversions used by the protocol code: binary strings to bytes, nibble extraction,
 * packing and unpacking shorts and ints high byte first, and widening a signed short to its
 * unsigned value.
 */
package com.iflytek.bluetooth_sdk.ima.utils;

public class ByteUtil {

    /**
     * Accepts 4 or 8 characters; an 8-character string not starting with '0' is read as two's
     * complement, so "11111111" gives 255 - 256 = -1. Other lengths and null give 0, and
     * non-binary characters throw NumberFormatException.
     */
    public static byte bitToByte(String byteStr) {
        if(byteStr==null)
            return 0;

        int re,len;
        len=byteStr.length();
        if(len!=4&&len!=8){
            return 0;
        }
        if(len==8){//8 bit处理
            if(byteStr.charAt(0)=='0'){//正数
                re=Integer.parseInt(byteStr,2);
            }else {//负数
                re =Integer.parseInt(byteStr,2)-256;
            }
        }else {//4 bit处理
            re=Integer.parseInt(byteStr,2);
        }

        return (byte)re;

    }

    /**
     * Reads bytes[0] as the high byte: {0x12, 0x34} gives 0x1234.
     */
    public static short byteToShort(byte[] bytes) {
        return (short)((short) (bytes[0] & 0xff)<<8|(short) (bytes[1] & 0xff));
    }

    /**
     * Masks before shifting so a negative byte still gives 0 to 15: 0xF1 gives 15.
     */
    public static int getHeight4(byte b) {
        return (int) ((b & 0xF0) >> 4);
    }

    public static int getLow4(byte b) {
        return (int) (b & 0x0F);
    }


    public static short[] toShortArray(byte[] src) {
        int count = src.length >> 1;
        short[] dest = new short[count];
        for (int i = 0; i < count; i++) {
            dest[i] = (short) ((src[i * 2] << 8 | src[2 * i + 1] & 0xff));
        }
        return dest;
    }

    public static byte[] toByteArray(short[] src) {
        int count = src.length;
        byte[] dest = new byte[count << 1];
        for (int i = 0; i < count; i++) {
            dest[i * 2] = (byte) (src[i] >> 8);
            dest[i * 2 + 1] = (byte) (src[i] >> 0);
        }

        return dest;
    }

    /**
     * Same big-endian result as int2Byte: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] int2bytes(int num) {
        byte[] byteNum = new byte[4];
        for (int ix = 0; ix < 4; ++ix) {
            int offset = 32 - (ix + 1) * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }




    public static byte[] int2Byte(int i) {
        byte[] targets = new byte[4];
        targets[0] = (byte)(i >> 24);
        targets[1] = (byte)(i >> 16);
        targets[2] = (byte)(i >> 8);
        targets[3] = (byte)i;
        return targets;
    }


    public static  byte[] short2Byte(short s) {//高字节在前
        byte[] targets = new byte[2];
        targets[0] = (byte)(s >> 8);
        targets[1] = (byte)(s & 0xff);

        return targets;
    }

    /**
     * Adds 65536 to negatives: -1 gives 65535.
     */
    public static int short2Int(short s) {
        int ret = (int)s;
        if (ret < 0) {
            ret += (1 << 16);
        }

        return ret;
    }
    /**
     * Any length other than 4 gives 0, which cannot be told apart from a decoded zero.
     */
    public static int bytes2int(byte[] byteNum) {
        if (byteNum.length == 4) {
            int num = 0;
            for (int ix = 0; ix < 4; ++ix) {
                num <<= 8;
                num |= (byteNum[ix] & 0xff);
            }
            return num;
        }
        else {
            return 0;
        }
    }

}
