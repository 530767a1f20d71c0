/*
 * Runs when async preparation finishes. It marks the player prepared and starts playback, which
 * sets PLAY and starts the ticker, and only then posts NOTICE_PREPARE.
 */
package app.media;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.media.MediaPlayer;

public class PreparedListener implements MediaPlayer.OnPreparedListener {

    public final IflyMediaPlayer player;

    public PreparedListener(IflyMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d(IflyMediaPlayer.TAG, "onPrepared mp = " + mp);
        player.prepared = true;
        player.startPlayback(player.getMediaPlayer());
        player.postNotice(IflyMediaPlayer.NOTICE_PREPARE, 0);
    }
}
