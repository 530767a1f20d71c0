/*
 * Receives calls from a web page through @JavascriptInterface methods, each taking a JSON string.
 * Every method except pageFinish parses that string with parseJson and drops the call when the
 * string is empty or malformed. It then reads an "id" and other fields and forwards them to
 * TrainAudioController, JsNotifier or TrainCallback. Fields the page sends as hex are decoded with
 * EncodeUtils.decodeUtf8Hex before forwarding. If init has not run, getInitParam passes null
 * session values, which notifyInitParam2 replaces with empty strings and PERSON_VOICE.
 */
package app.bridge;

import app.base.common.util.ActionUtil;
import app.callback.TrainCallback;
import app.util.file.FileUtils;
import app.common.log.Logger2;
import app.common.parser.BaseConverter;
import app.json.JsonArray;
import app.json.JsonBuilder;
import app.request.TrainTaskConverter;
import app.train.TrainMode;
import app.train.TrainTask;
import app.utils.EncodeUtils;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 与web页面通信桥梁
 */
public class JsBridge {

  public final JsNotifier notifier;
  /**
   * userId, token and trainMode stay null until init sets them, and they are read only when the
   * page asks for init parameters.
   */
  public String userId;
  public String token;
  public TrainMode trainMode;
  public final TrainAudioController audioController;
  /**
   * May be null; each use is guarded, so without a callback the page-finish, error and finish
   * events are only logged.
   */
  public final TrainCallback callback;

  public JsBridge(JsNotifier notifier, TrainAudioController audioController, TrainCallback callback) {
    this.notifier = notifier;
    this.audioController = audioController;
    this.callback = callback;
  }

  public void init(String userId, String token, TrainMode trainMode) {
    this.userId = userId;
    this.token = token;
    this.trainMode = trainMode;
  }

  /**
   * Returns null instead of throwing, both for empty input and for text JsonBuilder rejects, so
   * callers need only a null test; parse failures are logged under the "JsAbility" tag.
   */
  public final JsonBuilder parseJson(String str) {
    if (ActionUtil.isEmpty(str)) {
      return null;
    }
    try {
      return new JsonBuilder(str);
    } catch (Exception e) {
      Logger2.log("JsAbility", "getJsonObject()| error happened", e);
      return null;
    }
  }

  @JavascriptInterface
  public void getInitParam(String params) {
    Logger2.log("JsAbility", "getInitParam()| jsonParams= " + params);
    JsonBuilder json = parseJson(params);
    if (json == null) {
      return;
    }
    String id = json.getString("id");
    // Only the request id comes from the page; the user, token and mode are the values stored by
    // init.
    notifier.notifyInitParam2(id, userId, token, trainMode);
  }

  @JavascriptInterface
  public void startRecord(String params) {
    Logger2.log("JsAbility", "startRecord()| jsonParams= " + params);
    JsonBuilder json = parseJson(params);
    if (json == null) {
      return;
    }

    String id = json.getString("id");
    audioController.startRecord(id);
  }

  @JavascriptInterface
  public void stopRecord(String params) {
    Logger2.log("JsAbility", "stopRecord()| jsonParams= " + params);
    JsonBuilder json = parseJson(params);
    if (json == null) {
      return;
    }

    String id = json.getString("id");
    audioController.stopRecord(id);
  }

  @JavascriptInterface
  public void playAudio(String params) {
    Logger2.log("JsAbility", "playAudio()| jsonParams= " + params);
    JsonBuilder json = parseJson(params);
    if (json == null) {
      return;
    }
    String id = json.getString("id");
    String filePath = json.getString("filePath");
    // filePath arrives as UTF-8 hex, and an empty value decodes to null, which is passed on as is.
    audioController.playAudio(id, EncodeUtils.decodeUtf8Hex(filePath));
  }

  @JavascriptInterface
  public void stopPlay(String params) {
    Logger2.log("JsAbility", "stopPlay()| jsonParams= " + params);
    JsonBuilder json = parseJson(params);
    if (json == null) {
      return;
    }
    String id = json.getString("id");
    audioController.stopPlay(id);
  }

  @JavascriptInterface
  public void uploadFile(String params) {
    Logger2.log("JsAbility", "uploadFile()| jsonParams= " + params);
    JsonBuilder json = parseJson(params);
    if (json == null) {
      return;
    }
    String id = json.getString("id");
    String token = json.getString("token");
    String filePath = json.getString("filePath");
    String compressCode = json.getString("compressCode");
    // token and filePath are hex-decoded but compressCode is passed on as sent; this token comes
    // from the page and is separate from the field set by init.
    audioController.uploadFile(id, EncodeUtils.decodeUtf8Hex(token), EncodeUtils.decodeUtf8Hex(filePath), compressCode);
  }

  @JavascriptInterface
  public void pageFinish(String params) {
    // params is logged but never parsed, so any payload, even malformed, triggers onPageFinish.
    Logger2.log("JsAbility", "pageFinish()| jsonParams= " + params);
    if (callback != null) {
      callback.onPageFinish();
    }
  }

  @JavascriptInterface
  public void trainError(String params) {
    Logger2.log("JsAbility", "trainError()| jsonParams= " + params);
    JsonBuilder json = parseJson(params);
    if (json == null) {
      return;
    }

    String id = json.getString("id");
    String errorCode = json.getString("errorCode");
    String errorDesc = json.getString("errorDesc");
    if (callback != null) {
      // errorCode and errorDesc are forwarded as raw strings without hex decoding.
      callback.onTrainError(errorCode, errorDesc);
    }
  }

  @JavascriptInterface
  public void trainFinish(String params) {
    Logger2.log("JsAbility", "trainFinish()| jsonParams= " + params);
    JsonBuilder json = parseJson(params);
    if (json == null) {
      return;
    }

    // 删除缓存文件
    String id = json.getString("id");
    // The recording directory is deleted before taskIds is examined, so cached audio is removed
    // even when the task list turns out null.
    FileUtils.delete(audioController.trainDir);

    // 解析taskIds为任务列表，解析失败时为null
    BaseConverter<TrainTask> converter = TrainTaskConverter.INSTANCE;
    List<TrainTask> list;
    try {
      // Only a JsonArray under taskIds produces a list; a missing key or another value type gives
      // null, while an array with no usable entries gives an empty list.
      if (!ActionUtil.isEmpty("taskIds") && converter != null) {
        Object value = json.opt("taskIds");
        JsonArray array = value instanceof JsonArray ? (JsonArray) value : null;
        if (array != null) {
          list = new ArrayList<>();
          for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // Array entries that are not JSON objects reach the converter as null, and any task
            // the converter returns as null is left out of the list.
            TrainTask task = converter.parse(item instanceof JsonBuilder ? (JsonBuilder) item : null);
            if (task != null) {
              list.add(task);
            }
          }
        } else {
          list = null;
        }
      } else {
        list = null;
      }
    } catch (Exception e) {
      list = null;
    }
    if (callback != null) {
      // The callback receives either null or the built list and is skipped when none was given.
      callback.onTrainFinish(list);
    }
  }
}
