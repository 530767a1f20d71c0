/*
 * EVS client that plugs the app's own agents into the SDK through its override factory methods,
 * ties Android audio focus to the state of the SDK audio player, and rebroadcasts connection and
 * error events as intents. The media listener requests focus when PLAYBACK or TTS starts or
 * resumes and releases it when TTS completes, while the focus listener pauses TTS, RING and
 * PLAYBACK when focus is lost. Raw request and response data reach activityCallback only while it
 * is set. destroy tears down only while the static instance is non-null and then clears it, so a
 * second call does nothing.
 */
package app.evs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import app.action.AppActionHandler;
import app.agent.element.ElementSelectionReporter;
import app.agent.launcher.PageLauncher;
import app.agent.navigation.NavigationHandler;
import app.agent.phone.PhoneHandler;
import app.agent.recognizer.RecognizerImpl;
import app.agent.remote.BluetoothRemoteControl;
import app.player.evs.VideoPlayerImpl;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.iflytek.assistant_sdk.service.AssistantEvsService;
import com.iflytek.cyber.evs.sdk.EvsAbilityConfig;
import com.iflytek.cyber.evs.sdk.EvsClient;
import com.iflytek.cyber.evs.sdk.agent.AppAction;
import com.iflytek.cyber.evs.sdk.agent.AudioPlayer;
import com.iflytek.cyber.evs.sdk.agent.Launcher;
import com.iflytek.cyber.evs.sdk.agent.Navigation;
import com.iflytek.cyber.evs.sdk.agent.Phone;
import com.iflytek.cyber.evs.sdk.agent.Recognizer;
import com.iflytek.cyber.evs.sdk.agent.RemoteControl;
import com.iflytek.cyber.evs.sdk.agent.Template;
import com.iflytek.cyber.evs.sdk.agent.VideoPlayer;
import com.iflytek.cyber.evs.sdk.model.OsResponseBody;

public class VoiceEvsClient extends EvsClient {
    public static VoiceEvsClient instance;

    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;

    public AssistantEvsService.InteractCallback activityCallback;

    public VoiceEvsClient(final Context context, EvsAbilityConfig abilityConfig) {
        super(context, abilityConfig);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // mediaListener is a field initializer, which runs after super() returns and before this
        // line, so it is already non-null here.
        getAudioPlayer().addListener(mediaListener);
    }

    @Override
    public void destroy() {
        if (instance != null) {
            // Both channels are stopped before the listener is removed and the SDK torn down.
            getAudioPlayer().stop("PLAYBACK");
            getAudioPlayer().stop("TTS");
            getAudioPlayer().removeListener(mediaListener);
            super.destroy();
            getRecognizer().removeRecognizerCallback();
            // Clearing the static makes a repeated destroy a no-op.
            instance = null;
        }
    }

    /**
     * The cast relies on getTemplate returning an ElementSelectionReporter, as overrideTemplate
     * builds; any other Template type would throw ClassCastException. renderTemplate below has the
     * same requirement.
     */
    public void updateTemplate(ElementSelectionReporter.EvsCommand command) {
        if (getTemplate() != null)
            ((ElementSelectionReporter) getTemplate()).updateTemplate(command);
    }

    public void renderTemplate(ElementSelectionReporter.EvsCommand command) {
        if (getTemplate() != null)
            ((ElementSelectionReporter) getTemplate()).renderTemplate(command);
    }

    /**
     * On API 26 and above focus is requested through an AudioFocusRequest that accepts delayed
     * grants, which arrive later through focusListener; older versions use the stream-based call.
     * focusTransient is a focus-gain constant such as AUDIOFOCUS_GAIN.
     */
    public void requestAudioFocus(int focusTransient) {
        if (Build.VERSION.SDK_INT >= 26) {
            AudioFocusRequest request = new AudioFocusRequest.Builder(focusTransient)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();
            audioManager.requestAudioFocus(request);

            // Only the latest request is kept, and that is the one abandonAudioFocus releases.
            this.focusRequest = request;
        } else {
            audioManager.requestAudioFocus(
                    focusListener,
                    AudioManager.STREAM_MUSIC,
                    focusTransient
            );
        }
    }

    /**
     * On API 26 and above nothing is released until a request has been made, because focusRequest
     * starts out null.
     */
    public void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public void sendText(String text) {
        getRecognizer().sendTextIn(text, null, null);
    }

    /**
     * Only the two loss cases act; transient-can-duck loss and any regained focus are just logged,
     * and nothing resumes when focus comes back.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e("EvsClient", "focus change: " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    getAudioPlayer().pause("TTS");
                    getAudioPlayer().pause("RING");
                    getAudioPlayer().pause("PLAYBACK");
                    break;
            }
        }
    };

    public AudioPlayer.MediaStateChangedListener mediaListener = new AudioPlayer.MediaStateChangedListener() {
        @Override
        public void onStarted(AudioPlayer audioPlayer, String type, String id) {
            // PLAYBACK asks for full focus, while TTS asks for transient may-duck focus, so other
            // apps may keep playing at a lowered volume; any other type, e.g. RING, requests
            // nothing.
            if (type.equals("PLAYBACK")) {
                requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN);
            } else if (type.equals("TTS")) {
                requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
        }

        @Override
        public void onResumed(AudioPlayer audioPlayer, String type, String id) {
            if (type.equals("PLAYBACK")) {
                requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN);
            } else if (type.equals("TTS")) {
                requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
        }

        @Override
        public void onPaused(AudioPlayer audioPlayer, String type, String id) {

        }

        @Override
        public void onPositionUpdated(AudioPlayer audioPlayer, String type, String id,
                                      long position) {

        }

        @Override
        public void onStopped(AudioPlayer audioPlayer, String type, String id) {

        }

        @Override
        public void onCompleted(AudioPlayer audioPlayer, String type, String id) {
            // Only TTS completion releases focus; playback keeps it held after it completes,
            // pauses or stops.
            if (type.equals("TTS")) {
                abandonAudioFocus();
            }
        }

        @Override
        public void onError(AudioPlayer audioPlayer, String type, String id, String reason) {

        }
    };

    @Override
    public Recognizer overrideRecognizer() {
        // Without a context no recognizer is built and null is returned; overrideAppAction below
        // follows the same rule.
        if (getContext() != null) {
            RecognizerImpl recognizer = new RecognizerImpl(getContext());
            return recognizer;
        }
        return null;
    }

    @Override
    public Launcher overrideLauncher() {
        return new PageLauncher();
    }

    @Override
    public AppAction overrideAppAction() {
        if (getContext() != null) {
            AppActionHandler appAction = new AppActionHandler(getContext());
            return appAction;
        }
        return null;
    }

    @Override
    public Template overrideTemplate() {
        return ElementSelectionReporter.create();
    }

    @Override
    public Navigation overrideNavigation() {
        return new NavigationHandler(getContext());
    }

    @Override
    public com.iflytek.cyber.evs.sdk.agent.System overrideSystem() {
        // Of the System callbacks, only onError does any work; the rest are empty.
        return new com.iflytek.cyber.evs.sdk.agent.System() {
            @Override
            public void onError(JSONObject payload) {
                super.onError(payload);
                // castToInt yields null when the payload has no code, and the error is then not
                // forwarded.
                Integer code = TypeUtils.castToInt(payload.get("code"));
                if (code != null) {
                    String message = payload.getString("message");
                    // Qualified with VoiceEvsClient.this so the client's onError runs, which
                    // broadcasts EVS_ERROR, rather than the System agent's own onError.
                    VoiceEvsClient.this.onError(code, message);
                }
            }

            @Override
            public void onUpdateDeviceModes(JSONObject payload) {

            }

            @Override
            public void onPowerOff(JSONObject payload) {

            }

            @Override
            public void onDeviceModeChanged(boolean locationModeEnabled) {

            }

            @Override
            public void updateSoftware() {

            }

            @Override
            public void checkSoftWareUpdate() {

            }

            @Override
            public void onPing(long ticketId) {

            }
        };
    }

    @Override
    public Phone overridePhone() {
        return new PhoneHandler(getContext());
    }

    @Override
    public RemoteControl overrideRemoteControl() {
        return new BluetoothRemoteControl(getContext());
    }

    @Override
    public VideoPlayer overrideVideoPlayer() {
        return new VideoPlayerImpl(getContext());
    }

    @Override
    public void onConnectFailed(Throwable throwable) {
        super.onConnectFailed(throwable);
        // The message extra is added only when a throwable is given, and no broadcast is sent
        // without a context.
        Intent intent = new Intent("com.iflytek.vassistant.action.EVS_CONNECT_FAILED");
        if (throwable != null) {
            intent.putExtra("message", throwable.toString());
        }
        Context context = getContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onError(int code, String message) {
        super.onError(code, message);
        // Carries the code and message extras; the broadcast is skipped when the context is null.
        Intent intent = new Intent("com.iflytek.vassistant.action.EVS_ERROR");
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        Context context = getContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onEvsConnected() {
        super.onEvsConnected();
        Intent intent = new Intent("com.iflytek.vassistant.action.EVS_CONNECTED");
        Context context = getContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onEvsDisconnected(int code, String message, boolean reconnect) {
        super.onEvsDisconnected(code, message, reconnect);
        // The reconnect flag is passed to the superclass but is not put into the intent.
        Intent intent = new Intent("com.iflytek.vassistant.action.EVS_DISCONNECTED");
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        Context context = getContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * EVS请求原始数据
     */
    @Override
    public void onRequestRaw(Object data) {
        super.onRequestRaw(data);
        // Raw request data is forwarded only while a callback is registered.
        if (activityCallback != null) {
            activityCallback.onRequestRaw(data);
        }
    }

    /**
     * EVS响应原始数据
     */
    @Override
    public void onResponsesRaw(String data) {
        super.onResponsesRaw(data);
        if (activityCallback != null) {
            // Parsing happens only when a callback exists, so without one the raw string is never
            // parsed; the callback receives just the responses list of the parsed body.
            JSONObject response = JSON.parseObject(data);
            OsResponseBody body = OsResponseBody.Companion.fromJSONObject(response);
            activityCallback.onResponseRaw(body.getResponses());
        }
    }
}
