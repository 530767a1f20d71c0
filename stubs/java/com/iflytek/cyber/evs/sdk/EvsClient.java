/*
 * Stands in for the vendor speech SDK's client (com.iflytek.cyber.evs.sdk.EvsClient), which can't be had. It holds
 * the agents (the app's, from the override factories; its own audio player and playback controller), talks to the
 * speech side of the loopback server stand-in (stubs/host) and hands each directive it receives to its agent.
 *
 * Protocol. <base> is the server setting of stubs.ServerUrl (system property "server.url", e.g.
 * http://127.0.0.1:8123); without it the client has no service to reach and its connect fails. Every HTTP call
 * carries "Authorization: Bearer <access_token>" (the token that AuthDelegate holds).
 *
 * 1. Connect: GET <base>/evs/connect?client_id=..&device_id=.. . Status 200 opens a stream that stays open: its body
 *    is UTF-8 lines, one message per line, {"responses":[{"name":"<agent>.<directive>","payload":{...}}, ...]},
 *    in the order the service queued them. Another status, or no connection, fails the connect (onConnectFailed).
 *    The end of the stream is a disconnect (onEvsDisconnected: code 1000 when the client closed it, else 1006).
 * 2. Requests: POST <base>/evs/request, body {"client_id", "device_id", "request_id", "name", "payload", "context"},
 *    answered by any 2xx (the body is not read); what the service answers comes as directives on the stream.
 *    request_id is new per request, except that audio_data and audio_end carry the one of their audio_in.
 *    context (on requests with a new request_id): {"audio_player":{"state","offset"},
 *    "app_action":{"foreground_app":{"package_name","version"}|null,"supported_executes":[..]},
 *    "navigation":{"app_installed","location_permission"},
 *    "remote_control":{"enable","type","remote_id","version","capacity":[..]}} (agents the app has).
 *
 * Requests (name: payload)
 *   recognizer.text_in                  {query[, reply_key, ..]}   a typed query
 *   recognizer.audio_in                 {format:"L16_16000_MONO"[, ..]}  a spoken query starts
 *   recognizer.audio_data               {audio: base64 of 16 kHz 16-bit mono PCM}
 *   recognizer.audio_end                {cancel}
 *   app_action.check_result             what AppAction.check returned: {check_id, actions:[{action_id, result}]}
 *   app_action.execute_result           {succeed, action_id, feedback_text} or {succeed, execution_id, failure_code}
 *   launcher.start_activity_result      {page, succeed, feedback_text} or {page, succeed, failure_code, message}
 *   launcher.back_result                the same without page
 *   playback_controller.control_command {command: RESUME|NEXT|PREVIOUS}
 *   template.element_selected           {template_id, element_id}
 * Directives (name: payload -> agent)
 *   recognizer.intermediate_text        {text}  -> the recognizer callback's onIntermediateText
 *   recognizer.stop_capture             {}      -> the spoken query ends (audio_end goes out, onRecognizeStopped)
 *   audio_player.audio_out              {type: PLAYBACK|TTS|RING, control: PLAY|PAUSE|RESUME|STOP, resource_id, url}
 *   video_player.video_out              {control: PLAY|PAUSE|RESUME|STOP|EXIT|SEEK, resource_id, url, offset}
 *   template.<any>                      any     -> Template.onTemplateDirective
 *   app_action.check                    {check_id, actions}      -> AppAction.check, then check_result
 *   app_action.execute                  {execution_id, actions}  -> AppAction.execute, then execute_result
 *   launcher.start_activity             {page}  -> Launcher.startActivity, then start_activity_result
 *   launcher.back                       {}      -> Launcher.back, then back_result
 *   navigation.request_location_permission  {} -> Navigation.requestLocationPermission
 *   phone.call                          {name, number} -> Phone.call
 *   phone.request_contacts_sync         {}      -> Phone.requestContactsSync
 *   remote_control.command              {remote_id, command, mode} -> RemoteControl.executeCommand
 *   system.error                        {code, message} -> System.onError
 *   system.ping                         {timestamp}     -> System.onPing
 *   system.power_off, system.update_device_modes        -> System.onPowerOff, onUpdateDeviceModes (payload)
 *   system.check_software_update, system.update_software -> System.checkSoftWareUpdate, updateSoftware
 * Every message reaches onResponsesRaw first; then its directives are handled in order on the main thread.
 * Unknown names are skipped. Every request reaches onRequestRaw (as its JSONObject) before it is sent.
 */
package com.iflytek.cyber.evs.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cyber.evs.sdk.agent.AppAction;
import com.iflytek.cyber.evs.sdk.agent.AudioPlayer;
import com.iflytek.cyber.evs.sdk.agent.Launcher;
import com.iflytek.cyber.evs.sdk.agent.Navigation;
import com.iflytek.cyber.evs.sdk.agent.Phone;
import com.iflytek.cyber.evs.sdk.agent.PlaybackController;
import com.iflytek.cyber.evs.sdk.agent.Recognizer;
import com.iflytek.cyber.evs.sdk.agent.RemoteControl;
import com.iflytek.cyber.evs.sdk.agent.Template;
import com.iflytek.cyber.evs.sdk.agent.VideoPlayer;
import com.iflytek.cyber.evs.sdk.agent.impl.AudioPlayerImpl;
import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.iflytek.cyber.evs.sdk.model.OsResponse;
import com.iflytek.cyber.evs.sdk.model.OsResponseBody;
import com.iflytek.cyber.evs.sdk.utils.AppUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import stubs.ServerUrl;

public class EvsClient implements RequestSender {
    private static final String TAG = "EvsClient";
    /** Where the service is without the server setting: nowhere (the .invalid domain never resolves). */
    private static final String SERVICE = "https://speech.invalid";

    private final Context context;
    private final AudioPlayerImpl audioPlayer;
    private final Recognizer recognizer;
    private final Template template;
    private final Launcher launcher;
    private final AppAction appAction;
    private final Navigation navigation;
    private final com.iflytek.cyber.evs.sdk.agent.System system;
    private final Phone phone;
    private final RemoteControl remoteControl;
    private final VideoPlayer videoPlayer;
    private final PlaybackController playbackController;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    private final AtomicInteger requestCount = new AtomicInteger();
    private final Object lock = new Object();
    private Call stream;
    private volatile boolean connected;
    private volatile String clientId;
    private volatile String deviceId;

    public EvsClient(Context context, EvsAbilityConfig config) {
        this.context = context;
        audioPlayer = new AudioPlayerImpl(context);
        Recognizer r = overrideRecognizer();
        recognizer = r != null ? r : new Recognizer() {
        };
        recognizer.setEvsClient(this);
        template = overrideTemplate();
        if (template != null) {
            template.setEvsClient(this);
        }
        launcher = overrideLauncher();
        appAction = overrideAppAction();
        navigation = overrideNavigation();
        system = overrideSystem();
        phone = overridePhone();
        remoteControl = overrideRemoteControl();
        videoPlayer = overrideVideoPlayer();
        playbackController = new PlaybackController(this);
    }

    public Context getContext() {
        return context;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public Recognizer getRecognizer() {
        return recognizer;
    }

    public Template getTemplate() {
        return template;
    }

    public RemoteControl getRemoteControl() {
        return remoteControl;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public Phone getPhone() {
        return phone;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public PlaybackController getPlaybackController() {
        return playbackController;
    }

    public boolean isEvsConnected() {
        return connected;
    }

    // The factories run in the constructor; null leaves the agent out (a plain recognizer stands in for a null one).

    public Recognizer overrideRecognizer() {
        return null;
    }

    public Template overrideTemplate() {
        return null;
    }

    public Launcher overrideLauncher() {
        return null;
    }

    public AppAction overrideAppAction() {
        return null;
    }

    public Navigation overrideNavigation() {
        return null;
    }

    public com.iflytek.cyber.evs.sdk.agent.System overrideSystem() {
        return null;
    }

    public Phone overridePhone() {
        return null;
    }

    public RemoteControl overrideRemoteControl() {
        return null;
    }

    public VideoPlayer overrideVideoPlayer() {
        return null;
    }

    // Callbacks, on the main thread.

    public void onConnectFailed(Throwable throwable) {
        Log.w(TAG, "connect failed", throwable);
    }

    public void onError(int code, String message) {
        Log.w(TAG, "error " + code + ": " + message);
    }

    public void onEvsConnected() {
    }

    public void onEvsDisconnected(int code, String message, boolean reconnect) {
    }

    public void onRequestRaw(Object request) {
    }

    public void onResponsesRaw(String json) {
    }

    /** Opens the stream (see the top of this file); a stream already open is closed first. */
    public void connect(String clientId, String deviceId) {
        disconnect();
        this.clientId = clientId;
        this.deviceId = deviceId;
        HttpUrl url = HttpUrl.get(ServerUrl.of(SERVICE + "/evs/connect")).newBuilder()
                .addQueryParameter("client_id", clientId)
                .addQueryParameter("device_id", deviceId)
                .build();
        final Call call = http.newCall(authorized(new Request.Builder().url(url)).build());
        synchronized (lock) {
            stream = call;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (release(call)) {
                    mainHandler.post(() -> onConnectFailed(e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    if (release(call)) {
                        IOException e = new IOException("HTTP " + response.code() + " " + response.message());
                        mainHandler.post(() -> onConnectFailed(e));
                    }
                    return;
                }
                connected = true;
                mainHandler.post(() -> onEvsConnected());
                String reason = "closed by the service";
                try (BufferedSource source = response.body().source()) {
                    String line;
                    while ((line = source.readUtf8Line()) != null) {
                        if (!line.isEmpty()) {
                            final String raw = line;
                            mainHandler.post(() -> handleResponses(raw));
                        }
                    }
                } catch (IOException e) {
                    reason = e.toString();
                }
                if (release(call)) {
                    connected = false;
                    final String message = reason;
                    mainHandler.post(() -> onEvsDisconnected(1006, message, false));
                }
            }
        });
    }

    public void disconnect() {
        Call call;
        synchronized (lock) {
            call = stream;
            stream = null;
        }
        if (call != null) {
            call.cancel();
            if (connected) {
                connected = false;
                mainHandler.post(() -> onEvsDisconnected(1000, "closed by the client", false));
            }
        }
    }

    public void destroy() {
        disconnect();
        recognizer.requestCancel();
        audioPlayer.release();
        sender.shutdown();
    }

    @Override
    public String sendRequest(String name, JSONObject payload) {
        String id = "r" + requestCount.incrementAndGet();
        send(name, payload, id, requestContext());
        return id;
    }

    @Override
    public void sendRequest(String name, JSONObject payload, String requestId) {
        send(name, payload, requestId, null);
    }

    private void send(String name, JSONObject payload, String requestId, JSONObject requestContext) {
        final JSONObject request = new JSONObject()
                .fluentPut("client_id", clientId)
                .fluentPut("device_id", deviceId)
                .fluentPut("request_id", requestId)
                .fluentPut("name", name)
                .fluentPut("payload", payload);
        if (requestContext != null) {
            request.put("context", requestContext);
        }
        onRequestRaw(request);
        if (sender.isShutdown()) {
            return;
        }
        sender.execute(() -> {
            Request post = authorized(new Request.Builder().url(ServerUrl.of(SERVICE + "/evs/request"))
                    .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), request.toJSONString())))
                    .build();
            try (Response response = http.newCall(post).execute()) {
                if (!response.isSuccessful()) {
                    Log.w(TAG, name + " refused: HTTP " + response.code());
                }
            } catch (IOException e) {
                Log.w(TAG, name + " not sent: " + e);
            }
        });
    }

    private Request.Builder authorized(Request.Builder builder) {
        AuthResponse auth = context != null ? AuthDelegate.INSTANCE.getAuthResponseFromPref(context) : null;
        if (auth != null && auth.getAccessToken() != null) {
            builder.header("Authorization", "Bearer " + auth.getAccessToken());
        }
        return builder;
    }

    /** True when call was the open stream (which is then closed); false when disconnect() came first. */
    private boolean release(Call call) {
        synchronized (lock) {
            if (stream != call) {
                return false;
            }
            stream = null;
            return true;
        }
    }

    private JSONObject requestContext() {
        JSONObject c = new JSONObject();
        c.put("audio_player", new JSONObject().fluentPut("state", audioPlayer.getPlaybackState())
                .fluentPut("offset", audioPlayer.getOffset("PLAYBACK")));
        if (appAction != null) {
            AppUtil.AppInfo app = appAction.getForegroundApp();
            c.put("app_action", new JSONObject()
                    .fluentPut("foreground_app", app == null ? null
                            : new JSONObject().fluentPut("package_name", app.packageName).fluentPut("version", app.version))
                    .fluentPut("supported_executes", appAction.getSupportedExecute()));
        }
        if (navigation != null) {
            c.put("navigation", new JSONObject().fluentPut("app_installed", navigation.isInstallApp())
                    .fluentPut("location_permission", navigation.grantLocationPermission()));
        }
        if (remoteControl != null) {
            c.put("remote_control", new JSONObject()
                    .fluentPut(RemoteControl.KEY_ENABLE, remoteControl.isEnabled())
                    .fluentPut(RemoteControl.KEY_TYPE, remoteControl.controlType())
                    .fluentPut(RemoteControl.KEY_REMOTE_ID, remoteControl.remoteId())
                    .fluentPut(RemoteControl.KEY_VERSION, remoteControl.getVersion())
                    .fluentPut(RemoteControl.KEY_CAPACITY, remoteControl.getCapacity()));
        }
        return c;
    }

    private void handleResponses(String raw) {
        onResponsesRaw(raw);
        for (OsResponse response : OsResponseBody.Companion.fromJSONObject(JSON.parseObject(raw)).getResponses()) {
            try {
                dispatch(response.getName(), response.getPayload());
            } catch (RuntimeException e) {
                // one failing directive does not stop the rest, as a failing agent does not end the session
                Log.e(TAG, "directive " + response.getName() + " failed", e);
            }
        }
    }

    private void dispatch(String name, JSONObject p) {
        switch (name) {
            case "recognizer.intermediate_text":
                recognizer.handleText(p.getString("text"));
                break;
            case "recognizer.stop_capture":
                recognizer.stopCapture();
                break;
            case "audio_player.audio_out":
                audioOut(p.getString("type"), String.valueOf(p.getString("control")), p);
                break;
            case "video_player.video_out":
                if (videoPlayer != null) videoOut(String.valueOf(p.getString("control")), p);
                break;
            case "app_action.check":
                if (appAction != null) sendRequest("app_action.check_result", appAction.check(p));
                break;
            case "app_action.execute":
                if (appAction != null) {
                    JSONObject result = new JSONObject();
                    result.put("succeed", appAction.execute(p, result));
                    sendRequest("app_action.execute_result", result);
                }
                break;
            case "launcher.start_activity":
                if (launcher != null) {
                    String page = p.getString("page");
                    launcher.startActivity(page, launcherCallback("launcher.start_activity_result", page));
                }
                break;
            case "launcher.back":
                if (launcher != null) launcher.back(launcherCallback("launcher.back_result", null));
                break;
            case "navigation.request_location_permission":
                if (navigation != null) navigation.requestLocationPermission();
                break;
            case "phone.call":
                if (phone != null) phone.call(p.getString("name"), p.getString("number"));
                break;
            case "phone.request_contacts_sync":
                if (phone != null) phone.requestContactsSync();
                break;
            case RemoteControl.NAME_COMMAND:
                if (remoteControl != null) {
                    remoteControl.executeCommand(p.getString(RemoteControl.KEY_REMOTE_ID),
                            p.getString(RemoteControl.KEY_COMMAND), p.getString(RemoteControl.KEY_MODE));
                }
                break;
            case "system.error":
                if (system != null) system.onError(p);
                break;
            case "system.ping":
                if (system != null) system.onPing(p.getLongValue("timestamp"));
                break;
            case "system.power_off":
                if (system != null) system.onPowerOff(p);
                break;
            case "system.update_device_modes":
                if (system != null) system.onUpdateDeviceModes(p);
                break;
            case "system.check_software_update":
                if (system != null) system.checkSoftWareUpdate();
                break;
            case "system.update_software":
                if (system != null) system.updateSoftware();
                break;
            default:
                if (name.startsWith("template.") && template != null) {
                    template.onTemplateDirective(name, p.toJSONString());
                }
        }
    }

    private void audioOut(String type, String control, JSONObject p) {
        switch (control) {
            case "PLAY":
                audioPlayer.play(type, p.getString("resource_id"), p.getString("url"));
                break;
            case "PAUSE":
                audioPlayer.pause(type);
                break;
            case "RESUME":
                audioPlayer.resume(type);
                break;
            case "STOP":
                audioPlayer.stop(type);
                break;
        }
    }

    private void videoOut(String control, JSONObject p) {
        switch (control) {
            case "PLAY":
                videoPlayer.play(p.getString("resource_id"), p.getString("url"));
                break;
            case "PAUSE":
                videoPlayer.pause();
                break;
            case "RESUME":
                videoPlayer.resume();
                break;
            case "STOP":
                videoPlayer.stop();
                break;
            case "EXIT":
                videoPlayer.exit();
                break;
            case "SEEK":
                videoPlayer.seekTo(p.getLongValue("offset"));
                break;
        }
    }

    private Launcher.ExecuteCallback launcherCallback(final String name, final String page) {
        return new Launcher.ExecuteCallback() {
            @Override
            public void onSuccess(String feedback) {
                sendRequest(name, new JSONObject().fluentPut("page", page).fluentPut("succeed", true)
                        .fluentPut("feedback_text", feedback));
            }

            @Override
            public void onFailed(String code, String message) {
                sendRequest(name, new JSONObject().fluentPut("page", page).fluentPut("succeed", false)
                        .fluentPut("failure_code", code).fluentPut("message", message));
            }
        };
    }
}
