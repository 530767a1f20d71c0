/*
 * Forwards MediaPlayer buffering progress to the main looper: percent travels as arg1 of
 * NOTICE_BUFFERING_UPDATE, which NoticeHandler hands to the callback's onBufferingUpdate.
 */
package app.media;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.media.MediaPlayer;

public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    public final IflyMediaPlayer player;

    public BufferingListener(IflyMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (Logger.debug){
            Logger.d(IflyMediaPlayer.TAG, "onBufferingUpdate() percent = " + percent);
        }
        player.postNotice(IflyMediaPlayer.NOTICE_BUFFERING_UPDATE, percent);
    }
}
