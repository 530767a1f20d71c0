/*
 * Receives media button intents from a media session and passes every key event to
 * MediaButtonHandler first, which may open the wake screen. Key-down presses of play/pause,
 * previous and next are then acted on here. Play and pause keys toggle the EVS video player when
 * it reports PLAYING or PAUSED. Otherwise those keys, like previous and next, are sent to
 * PlayerService as start-service intents with the matching action. Returning true reports each
 * event as handled.
 */
package app.bluetooth;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import app.evs.VoiceEvsClient;

import com.iflytek.cyber.evs.sdk.EvsClient;
import com.iflytek.cyber.evs.sdk.agent.VideoPlayer;
import com.iflytek.vassistant.service.MediaButtonService;
import com.iflytek.vassistant.service.PlayerService;

public class MediaButtonCallback extends android.support.v4.media.session.MediaSessionCompat.Callback {

    public final MediaButtonService service;

    public MediaButtonCallback(final MediaButtonService service) {
        super();
        this.service = service;
    }

    @Override
    public boolean onMediaButtonEvent(@NonNull Intent mediaButtonEvent) {

        Log.d(MediaButtonService.class.getSimpleName(), mediaButtonEvent.getAction());
        // keyEvent is used without a null check, so the intent must carry EXTRA_KEY_EVENT.
        // MediaButtonHandler.init must also have run before the first press.
        KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        Log.d(MediaButtonService.class.getSimpleName(), "KeyEvent=" + keyEvent.getAction());
        // The same key is still handled below, so with keySetting 2 a next press both opens the
        // wake screen and skips the track.
        MediaButtonHandler.instance.handleKeyEvent(keyEvent);
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            Log.d(MediaButtonService.class.getSimpleName(), "keyCode=" + keyCode);

            // One intent object serves all three branches; only its action differs. Other key
            // codes start nothing.
            Intent intent = new Intent();
            intent.setClass(service.getApplicationContext(), PlayerService.class);

            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    Log.d(MediaButtonService.class.getSimpleName(), "PLAY_OR_PAUSE");
                    // Toggle the video player if it is playing or paused, otherwise let PlayerService handle it
                    EvsClient evsClient = VoiceEvsClient.instance;
                    if (evsClient != null) {
                        VideoPlayer player = evsClient.getVideoPlayer();
                        if (player != null) {
                            if ("PLAYING".equals(player.getState())) {
                                player.pause();
                                // break leaves the whole switch, so a toggled video never reaches
                                // the PlayerService fallback.
                                break;
                            } else if ("PAUSED".equals(player.getState())) {
                                player.resume();
                                break;
                            }
                        }
                    }
                    intent.setAction(PlayerService.actionPlay);
                    service.startService(intent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d(MediaButtonService.class.getSimpleName(), "PLAY_PREVIOUS");
                    intent.setAction(PlayerService.actionPlayPrevious);
                    service.startService(intent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d(MediaButtonService.class.getSimpleName(), "PLAY_NEXT");
                    intent.setAction(PlayerService.actionPlayNext);
                    service.startService(intent);
                    break;
            }
        }
        return true;
    }

}
