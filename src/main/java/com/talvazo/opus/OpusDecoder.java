package com.talvazo.opus;

public class OpusDecoder {

    static {
        System.loadLibrary("besOpus");
    }

    public long a;

    public final native long init_native();

    public final native void destory_native(long handler);

    public final native short[] decode_native(long handler, byte[] compressedData);

    public static native int getOpusDecoderIntLen_native();

    /**
     * Returns null unless data is non-null and exactly the native frame length; otherwise it
     * decodes with the handle in a.
     */
    public short[] a(byte[] data) {
        if (data == null || data.length != getOpusDecoderIntLen_native()) {
            return null;
        }
        return decode_native(a, data);
    }

}
