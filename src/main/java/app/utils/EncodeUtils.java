/*
 * Converts strings to and from uppercase hex of their bytes in a given charset. The Utf8Hex
 * wrappers fix the charset to "utf8" and turn any exception into a logged null.
 */
package app.utils;

import app.base.common.util.ActionUtil;
import app.common.log.Logger2;

import java.io.UnsupportedEncodingException;

/**
 * utf8编码工具
 */
public class EncodeUtils {

  public static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  /**
   * utf8编码转为16进制字符串
   *
   * @param utf8Str utf8编码字符串
   */
  public static String encodeUtf8Hex(String utf8Str) {
    String result;
    try {
      result = encodeHex(utf8Str, "utf8");
    } catch (Exception e) {
      Logger2.log("EncodeUtils", "str2HexStrOpt()| error happened", e);
      result = null;
    }
    return result;
  }

  /**
   * 16进制字符串转为utf8编码字符串
   *
   * @param utf8Hex utf8Hex
   */
  public static String decodeUtf8Hex(String utf8Hex) {
    String result;
    try {
      result = decodeHex(utf8Hex, "utf8");
    } catch (Exception e) {
      Logger2.log("EncodeUtils", "hexStr2StrOpt()| error happened", e);
      result = null;
    }
    return result;
  }

  /**
   * 将字符串编码为16进制数字,适用于所有字符（包括中文）
   *
   * @param str 为空时返回null
   * @param charset 为空时返回null
   */
  public static String encodeHex(String str, String charset) throws UnsupportedEncodingException {
    // Null or empty input, or an empty charset, gives null rather than an empty string.
    if (ActionUtil.isEmpty(str) || ActionUtil.isEmpty(charset)) {
      return null;
    }

    StringBuilder sb = new StringBuilder("");
    byte[] bs = str.getBytes(charset);
    int bit;

    // Each byte becomes two digits, high nibble first; masking with 0xf0 before the shift avoids
    // sign extension, so "é" (UTF-8 bytes C3 A9) encodes to "C3A9".
    for (int i = 0; i < bs.length; i++) {
      bit = (bs[i] & 0xf0) >> 4;
      sb.append(HEX_DIGITS[bit]);
      bit = bs[i] & 0xf;
      sb.append(HEX_DIGITS[bit]);
    }
    return sb.toString();
  }

  /**
   * 将16进制数字解码成字符串,适用于所有字符（包括中文）
   *
   * @param str 为空时返回null
   * @param charset 为空时返回null
   */
  public static String decodeHex(String str, String charset) throws UnsupportedEncodingException {
    if (ActionUtil.isEmpty(str) || ActionUtil.isEmpty(charset)) {
      return null;
    }

    String digitStr = "0123456789ABCDEF";
    // Input is uppercased so lowercase hex decodes too; the byte count is the length halved and
    // rounded down, so a trailing odd character is ignored, e.g. "C3A" decodes only C3.
    char[] hs = str.toUpperCase().toCharArray();
    byte[] bs = new byte[str.length() / 2];

    int iTmp;
    for (int i = 0; i < bs.length; i++) {
      iTmp = 16 * digitStr.indexOf(hs[2 * i]);
      iTmp += digitStr.indexOf(hs[2 * i + 1]);
      // Values above 127 wrap into Java's signed byte range, e.g. C3 = 195 is stored as -61, and
      // the charset restores the characters.
      bs[i] = (byte) (iTmp & 0xff);
    }

    return new String(bs, charset);
  }
}
