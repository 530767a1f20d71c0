/*
 * Runs recording, playback and upload of training audio for one page. Each request's arguments and
 * state are checked, and any failure is reported to the shared listener with a numeric string
 * code. Recording goes through an AudioRecorder that writes into a cache subfolder. Playback
 * builds a fresh IflyMediaPlayer for each call, and its events reach PlayerCallback. An upload
 * reads the whole file into memory, sends it with signed headers and delivers the result to an
 * UploadCallback. playId and recordId hold the ids that stopPlay and stopRecord compare against.
 * listener must be set before any public method is called, since the argument checks call it.
 */
package app.bridge;

import app.bridge.record.AudioRecorder;
import app.base.common.util.ActionUtil;
import app.util.file.FileUtils;
import app.common.log.Logger2;
import app.media.IflyMediaPlayer;
import app.net.delivery.ResultDelivery;
import app.http.handler.UploadHttpRequest;
import app.net.delivery.upload.UploadRequest;
import app.request.SignHeaders;
import stubs.ServerUrl;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TrainAudioController {
  /**
   * Subfolder of the app cache directory where recordings are written.
   */
  private static final String TRAIN_CACHE_FOLDER = "train_records";

  public final Context context;
  /**
   * Created lazily by the first startRecord and reused by later calls.
   */
  public PhoneStateWatcher recorder;
  public AudioRecorder recordHelper;
  /**
   * Set by playAudio and reset to null by PlayerCallback on stop, completion or error.
   */
  public String playId;
  /**
   * Id passed to the last startRecord; stopRecord acts only when its id equals this.
   */
  public String recordId;
  public JsNotifier listener;
  /**
   * One callback shared by every player this controller creates, so its events always act on the
   * current playId.
   */
  public PlayerCallback playerCallback = new PlayerCallback(this);
  public final ControllerRef recordCallbackRef = new ControllerRef(this);
  public IflyMediaPlayer player;
  public String trainDir;

  public TrainAudioController(Context context) {
    this.context = context;
    recordHelper = new AudioRecorder(context);

    File parent = FileUtils.getCacheDirectory(ActionUtil.appContext, true);
    trainDir = parent.getAbsolutePath() + File.separator + TRAIN_CACHE_FOLDER;

    if (null != trainDir && trainDir.length() > 0) {
      File dir = new File(trainDir);
      // mkdirs also creates missing parent folders; its result is not checked.
      if (!dir.exists()) dir.mkdirs();
    }
  }

  public void startRecord(String audioId) {
    Logger2.log("TrainAudioController", "startRecord()| id= " + audioId);

    // Checks run in order: an empty id gives 603, then a recording already in progress gives 601.
    if (ActionUtil.isEmpty(audioId)) {
      listener.notifyRecordError(audioId, "603", "id is empty");
      return;
    }

    if (recordHelper.isRecording()) {
      listener.notifyRecordError(audioId, "601", "recording, only stop supported");
      return;
    }

    if (null == recorder) {
      recorder = new PhoneStateWatcher(context);
      // The watcher gets the controller's fixed reference wrapper, not the controller itself.
      recorder.recordController = recordCallbackRef;
    }
    // Set before beginRecord so a later stopRecord can match the id.
    this.recordId = audioId;
    recordHelper.beginRecord(audioId, trainDir, this);
  }

  public void playAudio(String audioId, String filePath) {
    Logger2.log("TrainAudioController", "playAudio()| id= " + audioId + " filePath= " + filePath);

    // Failures are checked in order: an empty id or path gives 603, a missing file 607, and a
    // player still playing 602.
    if (ActionUtil.isEmpty(audioId) || ActionUtil.isEmpty(filePath)) {
      listener.notifyPlayError(audioId, "603", "param is illegal");
      return;
    }

    if (!FileUtils.fileExists(filePath)) {
      listener.notifyPlayError(audioId, "607", "file deleted");
      return;
    }

    if (null != player) {
      if (player.isPlaying()) {
        listener.notifyPlayError(audioId, "602", "playing, only stop supported");
        return;
      }
      // The old player's callback is cleared before destroy, so it no longer reports into
      // playerCallback, which now serves the new playId.
      player.callback = null;
      player.destroy();
      player = null;
    }
    // playId is set before playByFile, so the onPrepareStart notification carries the new id.
    this.playId = audioId;
    player = new IflyMediaPlayer(context, playerCallback);
    player.playByFile(filePath);
  }

  public void uploadFile(String audioId, String token, String filePath, final String compressLevel) {
    // The token is masked in the log and shown only as present or null.
    Logger2.log("TrainAudioController", "uploadFile()| id= " + audioId + " token= " + (token != null ? "***" : null) + " filePath= " + filePath + " compressCode= " + compressLevel);
    if (ActionUtil.isEmpty(audioId) || ActionUtil.isEmpty(filePath)) {
      listener.notifyUploadError(audioId, "603", "param is empty");
      return;
    }
    if (!FileUtils.fileExists(filePath)) {
      listener.notifyUploadError(audioId, "607", "file deleted");
      return;
    }

    // The timestamp goes into the signed headers built below.
    long timeStamp = System.currentTimeMillis();
    String file_url = ServerUrl.of("https://open.voicetrain.example/api/train/uploadfile/wav");
    UploadRequest request = new SignHeaders(ActionUtil.appId, ActionUtil.secret, token, timeStamp);
    // The upload result is delivered to a callback bound to this audio id.
    request.listener = new UploadCallback(this, audioId);

    byte[] file_data = null;
    if (filePath != null) {
      File f = new File(filePath);
      if (f.exists()) {
        FileInputStream inputStream = null;
        try {
          inputStream = new FileInputStream(f);
          file_data = FileUtils.readStream(inputStream, true);
        } catch (Exception ex) {
          Logger2.log("FileUploadRequest", "uploadFile()| read file error", ex);
          // A read failure goes through the request's delivery handler with code 801701 and
          // request id 0, and nothing is sent.
          request.handler.deliveryError(request.listener, "801701", "", 0L);
          return;
        } finally {
          if (null != inputStream) {
            try {
              // An error on close is ignored, because the bytes have already been read or the
              // failure reported.
              inputStream.close();
            } catch (IOException e) { }
          }
        }
      }
    }

    if (Logger2.enabled) {
      StringBuilder b = new StringBuilder();
      b.append("type= ").append("0");
      b.append(" url = '").append(file_url).append("'");
      b.append(" custom customParam = ").append(file_data);
      b.append(" isGet= ").append(String.valueOf(false));
      Logger2.log("FileUploadRequest", b.toString());
    }

    UploadHttpRequest httpRequest = new UploadHttpRequest();
    // The HTTP request and the upload request are linked both ways before the headers are built,
    // because buildHeaders receives httpRequest.
    httpRequest.owner = request;
    request.httpRequest = httpRequest;

    try {
      // The signed headers depend on the URL and on the file bytes, so they can only be built
      // after the file is read.
      request.headers.putAll(request.buildHeaders(file_url, file_data, httpRequest));
      request.httpRequest.headers = request.headers;
      request.httpRequest.getProgress();

      if (Logger2.enabled) {
        StringBuilder b = new StringBuilder();
        b.append("startRequest()").append("| ").append("url = ").append(file_url);
        b.append(" request id= ").append(0L);
        b.append(" data.len= ").append(file_data != null ? file_data.length : 0);
        b.append("headers= ").append(request.headers);
        Logger2.log("FileUploadRequest", b.toString());
      }
      request.httpRequest.upload(file_url, file_data);
    } catch (Exception e) {
      if (Logger2.enabled) {
        Logger2.log("FileUploadRequest", "startRequest()| error happened", e);
      }
      ResultDelivery handler = request.handler;
      UploadCallback callback = request.listener;
      request.httpRequest.getProgress();
      handler.deliveryError(callback, "801701", "", 0L);
    }
  }

  public void stopRecord(String audioId) {
    Logger2.log("TrainAudioController", "stopRecord()| id= " + audioId);
    // Checks run in order: an empty id gives 603, no recording in progress 605, and a different id
    // from recordId 604.
    if (ActionUtil.isEmpty(audioId)) {
      listener.notifyRecordError(audioId, "603", "id is empty");
      return;
    }

    if (!recordHelper.isRecording()) {
      listener.notifyRecordError(audioId, "605", "not recording");
      return;
    }

    if (ActionUtil.isEqual(recordId, audioId)) {
      recordHelper.stopRecord();
    } else {
      listener.notifyRecordError(audioId, "604", "id not match");
    }
  }

  public void stopPlay(String audioId) {
    Logger2.log("TrainAudioController", "stopPlay()| id= " + audioId);
    if (ActionUtil.isEmpty(audioId)) {
      listener.notifyPlayError(audioId, "603", "id is empty");
      return;
    }

    // With no player at all this check passes, so a matching id does nothing and a different id
    // gives 604.
    if (null != player && !player.isPlaying()) {
      listener.notifyPlayError(audioId, "606", "stop while not playing");
      return;
    }

    if (ActionUtil.isEqual(this.playId, audioId)) {
      if (null != player) player.stop();
    } else {
      listener.notifyPlayError(audioId, "604", "id not match");
    }
  }
}
