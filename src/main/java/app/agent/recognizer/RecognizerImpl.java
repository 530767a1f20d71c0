package app.agent.recognizer;

import android.content.Context;

import com.iflytek.cyber.evs.sdk.agent.Recognizer;

/**
 * The recognizer VoiceEvsClient supplies: the SDK's recognizer as it is. It records from the phone's
 * microphone or takes the headset's audio, as AssistantAgent sets the record source.
 */
public class RecognizerImpl extends Recognizer {

    public RecognizerImpl(Context context) {
    }
}
