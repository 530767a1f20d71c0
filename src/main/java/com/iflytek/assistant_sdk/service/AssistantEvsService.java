/*
 * Runs the EVS voice service, turns its connection events into app-wide broadcasts, and passes raw
 * server responses to the on-screen interaction view. Clients bind to it to get the binder and set
 * interactCallback. The connect-failed, error, connected and disconnected callbacks each call the
 * superclass first and then broadcast their own action, with "code" and "message" extras where
 * there are any. onResponsesRaw parses the raw JSON into an OsResponseBody and hands its response
 * list to the callback. overrideTemplate supplies the template from ElementSelectionReporter.
 */
package com.iflytek.assistant_sdk.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.codec.json.JsonParser;
import app.agent.element.ElementSelectionReporter;

import com.iflytek.cyber.evs.sdk.EvsService;
import com.iflytek.cyber.evs.sdk.agent.Template;
import com.iflytek.cyber.evs.sdk.model.OsResponse;
import com.iflytek.cyber.evs.sdk.model.OsResponseBody;
import com.iflytek.vassistant.ui.InteractActivity.InteractCallbackImpl;

import java.util.List;

public class AssistantEvsService extends EvsService {

    /**
     * The same binder is returned to every client that binds; it declares no methods of its own.
     */
    public LocalBinder binder = new LocalBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
    }

    // 自定义端上对话界面的callback，主要用来传递相关指令给端上view
    public interface InteractCallback {
        void onRequestRaw(Object request);

        void onResponseRaw(List<OsResponse> responses);
    }

    /**
     * While this is null, raw requests and responses are not forwarded. Any value set here must be
     * an InteractCallbackImpl, because the handlers cast it to that type and the cast throws
     * otherwise.
     */
    public InteractCallback interactCallback;

    @Override
    public void onConnectFailed(@Nullable Throwable t) {
        super.onConnectFailed(t);
        // The "message" extra is added only when a Throwable is given; it holds t.toString(),
        // which is the exception class plus its message.
        Intent disconnectIntent = new Intent("com.iflytek.vassistant.action.EVS_CONNECT_FAILED");
        if (t != null) {
            disconnectIntent.putExtra("message", t.toString());
        }
        sendBroadcast(disconnectIntent);
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recognizer callback is removed only after the superclass has finished its own
        // teardown.
        getRecognizer().removeRecognizerCallback();
        // 取消callback注册
    }

    @Override
    public void onError(int code, String message) {
        super.onError(code, message);
        Intent intent = new Intent("com.iflytek.vassistant.action.EVS_ERROR");
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }

    @Override
    public void onEvsConnected() {
        super.onEvsConnected();
        Intent intent = new Intent("com.iflytek.vassistant.action.EVS_CONNECTED");
        sendBroadcast(intent);
    }

    @Override
    public void onEvsDisconnected(int code, @Nullable String reason, boolean remote) {
        super.onEvsDisconnected(code, reason, remote);
        Intent intent = new Intent("com.iflytek.vassistant.action.EVS_DISCONNECTED");
        intent.putExtra("code", code);
        // The reason may be null, so receivers may get a null "message" extra.
        intent.putExtra("message", reason);
        sendBroadcast(intent);
    }

    @Override
    public void onRequestRaw(@NonNull Object raw) {
        super.onRequestRaw(raw);
        if (interactCallback != null) {
            InteractCallbackImpl feedback = (InteractCallbackImpl) interactCallback;
        }
    }

    @Override
    public void onResponsesRaw(@NonNull String raw) {
        super.onResponsesRaw(raw);
        if (interactCallback != null) {
            InteractCallbackImpl feedback = (InteractCallbackImpl) interactCallback;
            // The raw string must be a JSON object, because it is parsed as one before it is
            // converted to the response body.
            OsResponseBody responseBody = OsResponseBody.Companion.fromJSONObject(JsonParser.parseObject(raw));
            feedback.handleDirectives(responseBody.getResponses());
        }
    }

    @NonNull
    @Override
    public Template overrideTemplate() {
        return ElementSelectionReporter.createTemplate();
    }
}
