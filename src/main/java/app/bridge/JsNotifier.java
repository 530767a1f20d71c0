/*
 * Sends native events to the web page by building a JSON object with JsonParamBuilder and calling
 * a JavaScript function named after the event, with that JSON as a single-quoted string argument.
 * evaluateJs escapes the JSON and posts a LoadUrlTask through MainHandler instead of calling the
 * WebView directly. File paths, the upload URL and the token are hex-encoded with encodeUtf8Hex,
 * the same form JsBridge decodes from values coming the other way.
 */
package app.bridge;

import android.webkit.WebView;
import app.base.common.util.ActionUtil;
import app.common.handler.MainHandler;
import app.common.log.Logger2;
import app.common.pkg.PackageSignUtils;
import app.json.JsonBuilder;
import app.params.JsonParamBuilder;
import app.train.TrainMode;
import app.utils.EncodeUtils;

public class JsNotifier {

  public final WebView webView;

  public JsNotifier(WebView webView) {
    this.webView = webView;
  }

  /**
   * The script has the form javascript:name('arg'): for the JSON {"id":"7"} and name notifyPlayEnd
   * it becomes javascript:notifyPlayEnd('{\"id\":\"7\"}'), and a null json gives
   * notifyPlayEnd('').
   */
  public final void evaluateJs(String method, JsonBuilder json) {
    String param = json != null ? quoteForJsString(json.toString()) : "";
    // 需要在主线程执行
    MainHandler.getInstance().post(new LoadUrlTask(this, "javascript:" + method + "('" + param + "')"));
  }

  /**
   * Escapes the characters that would end or break a single-quoted JavaScript string literal:
   * backslash, both quote kinds, CR, LF and the two Unicode line and paragraph separators. Percent
   * becomes \x25 so no %XX sequence remains in the javascript: URL; every other character is
   * copied unchanged.
   */
  private static String quoteForJsString(String s) {
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '%': sb.append("\\x25"); break;
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void notifyInitParam2(String id, String userId, String token, TrainMode trainMode) {
    // The token is never logged, only masked as *** or shown as null.
    Logger2.log("JSNotifier", "notifyInitParam()| id= " + id + " userId= " + userId + " token= " + (token == null ? "null" : "***") + " trainMode= " + trainMode);
    // Null session values are sent as empty strings, and a null mode as PERSON_VOICE, whose code
    // is "0".
    if (userId == null) {
      userId = "";
    }
    if (token == null) {
      token = "";
    }
    if (trainMode == null) {
      trainMode = TrainMode.PERSON_VOICE;
    }

    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    builder.setParam2("appId", ActionUtil.appId);
    builder.setParam2("appKey", ActionUtil.appKey);
    builder.setParam2("userId", userId);
    // Only the token is hex-encoded in this message; ids, app keys and userId are sent as plain
    // text.
    builder.setParam2("token", EncodeUtils.encodeUtf8Hex(token));
    builder.setParam2("trainMode", trainMode.value);
    builder.setParam2("pkgName", ActionUtil.appContext.getPackageName());
    builder.setParam2("pkgSign", PackageSignUtils.getSignature(ActionUtil.appContext, "md5"));
    evaluateJs("notifyInitParam", builder.json);
  }

  public void notifyRecordBegin(String id) {
    Logger2.log("JSNotifier", "notifyRecordBegin()| id= " + id);
    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    evaluateJs("notifyRecordBegin", builder.json);
  }

  public void notifyRecordEnd(String id, String str) {
    Logger2.log("JSNotifier", "notifyRecordEnd()| id= " + id + " filePath= " + str);
    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    // The recorded file path goes to the page as hex, the same form JsBridge.playAudio and
    // uploadFile decode when the page sends it back.
    builder.setParam2("filePath", EncodeUtils.encodeUtf8Hex(str));
    evaluateJs("notifyRecordEnd", builder.json);
  }

  public void notifyRecordError(String id, String errorCode, String errorDesc) {
    Logger2.log("JSNotifier", "notifyRecordError()| id= " + id + " errorCode= " + errorCode + " errorDesc= " + errorDesc);
    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    builder.setParam2("errorCode", errorCode);
    builder.setParam2("errorDesc", errorDesc);
    evaluateJs("notifyRecordError", builder.json);
  }

  public void notifyPlayBegin(String id) {
    Logger2.log("JSNotifier", "notifyPlayBegin()| id= " + id);
    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    evaluateJs("notifyPlayBegin", builder.json);
  }

  public void notifyPlayEnd(String id) {
    Logger2.log("JSNotifier", "notifyPlayEnd()| id= " + id);
    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    evaluateJs("notifyPlayEnd", builder.json);
  }

  public void notifyPlayError(String id, String errorCode, String errorDesc) {
    Logger2.log("JSNotifier", "notifyPlayError()| id= " + id + " errorCode= " + errorCode + " errorDesc= " + errorDesc);
    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    builder.setParam2("errorCode", errorCode);
    builder.setParam2("errorDesc", errorDesc);
    evaluateJs("notifyPlayError", builder.json);
  }

  public void notifyPlayInterrupted(String id) {
    Logger2.log("JSNotifier", "notifyPlayInterrupted()| id= " + id);
    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    evaluateJs("notifyPlayInterrupted", builder.json);
  }

  public void notifyUploadSuccess(String id, String fileUrl) {
    Logger2.log("JSNotifier", "notifyUploadSuccess()| id= " + id + " fileUrl= " + fileUrl);
    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    // fileUrl is hex-encoded like file paths, while error codes and descriptions in the error
    // notifiers are sent as plain text.
    builder.setParam2("fileUrl", EncodeUtils.encodeUtf8Hex(fileUrl));
    evaluateJs("notifyUploadSuccess", builder.json);
  }

  public void notifyUploadError(String id, String errorCode, String errorDesc) {
    Logger2.log("JSNotifier", "notifyUploadError()| id= " + id + " errorCode= " + errorCode + " errorDesc= " + errorDesc);
    JsonParamBuilder builder = new JsonParamBuilder();
    builder.setParam2("id", id);
    builder.setParam2("errorCode", errorCode);
    builder.setParam2("errorDesc", errorDesc);
    evaluateJs("notifyUploadError", builder.json);
  }
}
