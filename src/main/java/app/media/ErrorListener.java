/*
 * Handles a MediaPlayer error by clearing prepared, stopping ticks and resetting the MediaPlayer,
 * then posts NOTICE_ERROR with the platform what code for NoticeHandler.
 */
package app.media;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.media.MediaPlayer;

public class ErrorListener implements MediaPlayer.OnErrorListener {

    public final IflyMediaPlayer player;

    public ErrorListener(IflyMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.d(IflyMediaPlayer.TAG, "onError what = " + what);
        player.prepared = false;
        player.cancelTimeTicker();
        if (mp != null) {
            mp.reset();
        }
        player.postNotice(IflyMediaPlayer.NOTICE_ERROR, what);
        // Returning true marks the error as handled, so the MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
