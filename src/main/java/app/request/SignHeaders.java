/*
 * Builds the HTTP headers for a byte-array upload: app id, token, timestamp, package name and
 * signature, and a request signature. The signature is the lowercase hex MD5 of the secret, the
 * timestamp and the lowercased hex form of the body, joined in that order. A change to any of the
 * three changes X-Sign.
 */
package app.request;

import app.base.common.util.ActionUtil;
import app.common.hex.HexUtils;
import app.common.pkg.PackageSignUtils;
import app.http.handler.UploadHttpRequest;
import app.json.JsonBuilder;
import app.net.delivery.upload.UploadRequest;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class SignHeaders extends UploadRequest<byte[], JsonBuilder> {

  public String appId;
  public String secret;
  public String token;
  public long timestamp;

  @Override
  public Map<String, String> buildHeaders(String url, byte[] bytes, UploadHttpRequest request) {
    Map<String, String> headers = new HashMap<>();
    headers.put("X-App-Info", "appid=" + this.appId + ";portal=android");
    headers.put("X-Token", token);
    headers.put("X-Cur-Time", String.valueOf(this.timestamp));
    headers.put("X-Pkg-Info",
        "pkgname=" + ActionUtil.appContext.getPackageName() + ";pkgsign="
            + PackageSignUtils.getSignature(ActionUtil.appContext, "md5"));

    // 签名生成
    String sign;
    // Without a secret or a body, X-Sign is sent as an empty string.
    if (this.secret != null && bytes != null) {
      // For secret "s" and timestamp 1000 the signed string starts with "s1000", followed by the
      // lowercased hex form of the body.
      String signStr = this.secret + this.timestamp + HexUtils.toHexString(bytes).toLowerCase();

      // 获取签名字符串
      StringBuilder sb = null;
      try {
        byte[] signBytes = signStr.getBytes("UTF-8");
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(signBytes);
        byte[] bs = digest.digest();
        int len = bs.length;
        int index = 0;
        char[] ch = new char[len * 2];
        for (byte b : bs) {
          // Each digest byte gives two hex digits, high nibble first; masking with 15 after the
          // shift keeps the index in 0..15 even for negative bytes, so the 16-byte MD5 becomes 32
          // characters.
          ch[index++] = HexUtils.HEX_DIGITS[b >>> 4 & 15];
          ch[index++] = HexUtils.HEX_DIGITS[b & 15];
        }
        sb = new StringBuilder(new String(ch));
      } catch (Exception ignored) {
      }
      // Lowercasing makes the result independent of the case of HexUtils.HEX_DIGITS.
      sign = sb.toString().toLowerCase();
    } else {
      sign = "";
    }
    headers.put("X-Sign", sign);

    return headers;
  }

  public SignHeaders(String appId, String secret, String token, long timestamp) {
    this.appId = appId;
    this.secret = secret;
    this.token = token;
    this.timestamp = timestamp;
  }
}
