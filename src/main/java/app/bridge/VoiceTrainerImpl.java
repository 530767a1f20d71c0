/*
 * Starts a voice-training session in a given WebView. It checks the arguments, prior
 * initialisation, network connectivity and the record-audio permission, reporting the first
 * failure to the callback with a code. It then prepares a TrainAudioController and loads the
 * training H5 page with JavaScript bridges attached. The controller is created once and reused,
 * but on each start its recording folder is passed to FileUtils.delete and its listener is
 * replaced.
 */
package app.bridge;

import app.callback.TrainCallback;
import app.base.common.util.ActionUtil;
import app.context.AppContextHolder;
import app.util.file.FileUtils;
import app.common.log.Logger2;
import app.train.TrainMode;
import app.utils.EncodeUtils;
import app.webview.bridge.WebViewBridgeManager;
import com.iflytek.voiceplatform.webview.WrappedWebView;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebView;

import java.text.MessageFormat;

public class VoiceTrainerImpl {
  public TrainAudioController controller;
  public WebViewBridgeManager jsBridge;

  public void startTrain(WebView webView, String userId, String token, TrainMode mode, TrainCallback callback) {
    Logger2.log("VoiceTrainerImpl", "startTrain()| webView= " + webView + ", userId= " + userId + " token= " + (token != null ? "***" : null) + " trainMode= " + mode);

    // Every failure below returns early, and a null callback just means the error goes unreported.
    if (webView == null || ActionUtil.isEmpty(userId) || ActionUtil.isEmpty(token) || null == mode) {
      if (callback != null) callback.onTrainError("600100", "param is null or empty!");
      return;
    }

    Context c = ActionUtil.appContext;
    String appId = ActionUtil.appId;
    // appContext and appId must already be set on ActionUtil, or the start is refused with 600100.
    if (null == c || ActionUtil.isEmpty(appId)) {
      Logger2.log("VoiceTrainerImpl", "startTrain()| initialize not called? ");
      if (callback != null) callback.onTrainError("600100", "initialize not called?");
      return;
    }

    // The network is treated as available when the service is missing or the lookup throws; only a
    // missing or disconnected active network stops the start, with 600103.
    boolean network_available = true;
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnectedOrConnecting()) {
          network_available = false;
        }
      }
    } catch (Exception e) {
      Logger2.logError("", "", e);
    }

    if (!network_available) {
      Logger2.log("VoiceTrainerImpl", "startTrain()| no network");
      if (callback != null) callback.onTrainError("600103", "no network");
      return;
    }

    boolean permission_granted = true;
    // Runtime permission checks exist only from Android M on; on earlier versions the flag stays
    // true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
      && ActionUtil.appContext != null
      && !ActionUtil.isEmpty("android.permission.RECORD_AUDIO")) {
      permission_granted = ActionUtil.appContext.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    if (!permission_granted) {
      Logger2.log("VoiceTrainerImpl", "startTrain()| no record permission");
      if (callback != null) callback.onTrainError("600108", "no record_permission");
      return;
    }

    //设置播放、录音器
    if (null == controller) {
      controller = new TrainAudioController(c);
    }
    FileUtils.delete(controller.trainDir);
    // A new notifier is made on each start, so controller events reach the WebView passed in this
    // time.
    controller.listener = new JsNotifier(webView);

    // Tells the page whether the host view is a WrappedWebView, as "1" or "0".
    String isWrapped = webView instanceof WrappedWebView ? "1" : "0";

    final String fmt = "https://www.voicetrain.example/trainh5/#/?appId={0}&platform={1}&callback={2}";
    // Each query value is hex-encoded with encodeUtf8Hex before being put into the URL.
    final String h5_url = MessageFormat.format(fmt,
      EncodeUtils.encodeUtf8Hex(appId),
      EncodeUtils.encodeUtf8Hex("android"),
      EncodeUtils.encodeUtf8Hex(isWrapped));

    // The JavaScript bridge shares the controller's listener and the controller itself, so page
    // calls and their results use the same state.
    JsBridge jsBridge = new JsBridge(controller.listener, controller, callback);
    jsBridge.init(userId, token, mode);
    // Registered before loadUrl, because Android exposes an added JavaScript interface only to
    // pages loaded after it.
    webView.addJavascriptInterface(jsBridge, "ysvp_sdk_js_callback");

    // Replaces any bridge manager kept from an earlier start.
    this.jsBridge = new WebViewBridgeManager(webView);
    this.jsBridge.registerComponent("JsAbility", new BridgeInitializer(jsBridge));
    webView.loadUrl(h5_url);
  }
}
