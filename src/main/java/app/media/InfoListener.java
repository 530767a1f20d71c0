/*
 * Maps the MediaPlayer's buffering start and end info events to NOTICE_BUFFERING_START and
 * NOTICE_BUFFERING_END, which reach the callback on the main looper.
 */
package app.media;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.media.MediaPlayer;

public class InfoListener implements MediaPlayer.OnInfoListener {

    public final IflyMediaPlayer player;

    public InfoListener(IflyMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.d(IflyMediaPlayer.TAG, "onInfo() what = " + what + ", extra = " + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (Logger.debug){
                    Logger.d(IflyMediaPlayer.TAG, "onInfo() buffering start");
                }
                player.postNotice(IflyMediaPlayer.NOTICE_BUFFERING_START, 0);
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (Logger.debug){
                    Logger.d(IflyMediaPlayer.TAG, "onInfo() buffering end");
                }
                player.postNotice(IflyMediaPlayer.NOTICE_BUFFERING_END, 0);
                return true;
            // Other info codes are only logged, and returning false reports them as not handled.
            default:
                return false;
        }
    }
}
