/*
 * Stops progress ticks when playback reaches the end and, unless state is already IDLE, posts
 * NOTICE_COMPLETE for onCompleted; the player's state is left as it was.
 */
package app.media;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.media.MediaPlayer;

public class CompletionListener implements MediaPlayer.OnCompletionListener {

    public final IflyMediaPlayer player;

    public CompletionListener(IflyMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.d(IflyMediaPlayer.TAG, "onCompletion");
        player.cancelTimeTicker();
        if (player.getState() != PlayState.IDLE) {
            player.postNotice(IflyMediaPlayer.NOTICE_COMPLETE, 0);
        }
    }
}
