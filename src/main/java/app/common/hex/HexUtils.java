package app.common.hex;

/**
 * Bytes as upper-case hex text.
 */
public class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX_DIGITS[(bytes[i] >>> 4) & 15];
            chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 15];
        }
        return new String(chars);
    }
}
