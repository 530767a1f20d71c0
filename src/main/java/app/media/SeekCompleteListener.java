/*
 * Forwards the MediaPlayer's seek completion, the second half of handleSeekTo2, as
 * NOTICE_SEEK_COMPLETE, so onSeekComplete runs on the main looper.
 */
package app.media;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.media.MediaPlayer;

public class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    public final IflyMediaPlayer player;

    public SeekCompleteListener(IflyMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (Logger.debug){
            Logger.d(IflyMediaPlayer.TAG, "onSeekComplete() mp = " + mediaPlayer);
        }
        player.postNotice(IflyMediaPlayer.NOTICE_SEEK_COMPLETE, 0);
    }
}
