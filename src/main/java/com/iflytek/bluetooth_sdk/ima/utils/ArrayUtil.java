/*
 * Static helpers for raw byte arrays: packing and unpacking shorts in a chosen or native byte
 * order, an XOR checksum, equality, prefix and substring tests, hex and ASCII text, slicing and
 * CRC-32. The class has no fields, so no call depends on an earlier one.
 */
package com.iflytek.bluetooth_sdk.ima.utils;

import java.nio.ByteOrder;
import java.util.zip.CRC32;

public class ArrayUtil {
    /**
     * Byte order follows the host: on a little-endian host the short 0x0102 becomes {0x02, 0x01}.
     */
    public static byte[] Shorts2Bytes(short[] data) {
        int length = data.length;
        byte[] re = new byte[length*2];
        for(int i=0;i<data.length;i++){
            byte[] hi = ArrayUtil.getBytes(data[i]);
            for(int k=0;k<2;k++){
                re[k+i*2]=hi[k];
            }
        }

        return re;
    }


    /**
     * Takes the low byte each step and shifts right; big-endian fills from the last slot
     * backwards, so 0x1234 gives {0x12, 0x34}, little-endian {0x34, 0x12}.
     */
    public static byte[] getBytes(short p,boolean bigEndian){
        int count=2;
        byte[] re = new byte[count];
        if(bigEndian==true){
            for (int i=re.length-1;i>=0;i--){

                re[i]= (byte) (p&0xff);
                p = (short) (p>>8);
            }
        }else {
            for(int i=0;i<re.length;i++){
                re[i]= (byte) (p&0xff);
                p = (short) (p>>8);
            }
        }

        return re;
    }

    public static byte[] getBytes(short p){//按平台字节序
        return getBytes(p,testCPU());
    }


    /**
     * XOR of the first length bytes: {0x01, 0x03} gives 0x02, a length of 0 gives 0, and a length
     * beyond the array throws.
     */
    public static byte checkSum(byte[] arr, int length) {
        byte check = 0;
        for (int i = 0 ; i < length;i++){
            check= (byte) (check^arr[i]);
        }
        return check;
    }

    public static boolean testCPU(){

        ByteOrder r = ByteOrder.nativeOrder();//平台主机字节顺序

        return r == ByteOrder.BIG_ENDIAN;
    }

    public static boolean isEqual(byte[] a,byte[] b){
        if(a == null ){
            return b==null;
        }else if (b==null){
            return false;
        }else if (a==b){
            return true;
        }
        if(a.length != b.length){
            return false;
        }
        for(int i=0;i<a.length;i++)
        {
            if(a[i]!=b[i])
                return false;
        }

        return true;

    }
    /**
     * A null or empty b counts as a prefix of any non-null a; a null a matches only a null b.
     */
    public static boolean startsWith(byte[] a,byte[] b){
        if(a == null){
            return b==null;
        }else if(b==null){
            return true;
        }else if(a.length<b.length){
            return false;
        }

        for(int i=0;i<b.length;i++){
            if(a[i]!=b[i])
                return false;
        }
        return true;
    }

    /**
     * Tries each start offset in turn, so cost grows with a.length times b.length; a null or empty
     * b is always found in a non-null a.
     */
    public static boolean contains(byte[] a,byte[] b){
        if(a==null){
            return b==null;
        }else if(b==null||b.length==0){
            return true;
        }else if(a==b){
            return true;
        }
        // Matching is done on raw bytes.
        for(int i=0;i+b.length<=a.length;i++){
            boolean match = true;
            for(int k=0;k<b.length;k++){
                if(a[i+k]!=b[k]){
                    match = false;
                    break;
                }
            }
            if(match)
                return true;
        }
        return false;
    }

    /**
     * Two lowercase hex digits per byte, each followed by a comma, the last one included: {0x0a,
     * (byte)0xff} gives "0a,ff,".
     */
    public static String toHex(byte[] arr){
        StringBuffer re = new StringBuffer();
        for ( int i = 0 ; i < arr.length ; i++){
            String x = String.format("%02x",arr[i]);
            re.append(x);
            re.append(",");
        }
        return re.toString();
    }


    /**
     * Low byte first: 0x1234 gives "34,12,".
     */
    public static String toHex(short[] arr){
        StringBuffer re = new StringBuffer();
        for ( int i = 0 ; i < arr.length ; i++){
            String x = String.format("%02x",arr[i]&0x00FF);
            re.append(x);
            re.append(",");
            String y = String.format("%02x",(arr[i]>>8)&0x00FF);
            re.append(y);
            re.append(",");
        }
        return re.toString();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when begin + count runs past the end of src.
     */
    public static byte[] extractBytes( byte[] src, int begin, int count) {
        byte[] bs=new byte[count];
        for (int i=begin;i<begin+count;i++)
            bs[i-begin]=src[i];
        return bs;
    }


    /**
     * The CRC-32 is unsigned, so it comes back in a long between 0 and 0xFFFFFFFF.
     */
    public static long crc32(byte[] bs,int start,int len){

        CRC32 crc = new CRC32();
        crc.update(bs,start,len);
        return crc.getValue();
    }

    /**
     * Pairs are read low byte first: {0x34, 0x12} gives 0x1234; an odd last byte is dropped.
     */
    public static short[] toShortArrayByLittleEnding(byte[] src){
        short[] re = new short[src.length>>1];

        for(int i=0;i<re.length;i++){
            re[i] = (short)((((int)src[i*2+1])<<8)|(src[i*2]&0x00ff));
        }
        return re;
    }

    /**
     * Pairs are read high byte first: {0x12, 0x34} gives 0x1234; an odd last byte is dropped.
     */
    public static short[] toShortArray(byte[] src){

        short[] re = new short[src.length>>1];

        for(int i=0;i<re.length;i++){
            re[i] = (short)((((int)src[i*2])<<8)|(src[i*2+1]&0x00ff));
        }

        return re;
    }

    /**
     * Each byte is cast straight to char, so bytes above 0x7F sign-extend: (byte)0xff becomes
     * U+FFFF.
     */
    public static String toASCII(byte[] src)
    {
        StringBuffer re = new StringBuffer();
        for(int i=0;i<src.length;i++){
            re.append((char)src[i]);
        }
        return  re.toString();
    }

}
