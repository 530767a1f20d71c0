/*
 * Delivers player events to PlayerCallback on the main looper. Notices arrive through postNotice
 * from the caller of playByFile, from the command thread and from the MediaPlayer listeners. Each
 * NOTICE code maps to one callback method; arg1 carries the error code for NOTICE_ERROR and the
 * percent for NOTICE_BUFFERING_UPDATE. The callback field is read and null-checked for each
 * message, so with no callback the events are dropped. Unknown codes are ignored.
 */
package app.media;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NoticeHandler extends Handler {

    public final IflyMediaPlayer player;

    public NoticeHandler(IflyMediaPlayer player) {
        super(Looper.getMainLooper());
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Posted by PreparedListener after startPlayback, so when onPrepared runs, playback
            // has already started and state is PLAY.
            case IflyMediaPlayer.NOTICE_PREPARE:
                Logger.d(IflyMediaPlayer.TAG, "NOTICE_PREPARE");
                if (player.callback != null) {
                    player.callback.onPrepared();
                }
                break;
            // Posted by handlePlay2 right after prepareAsync returns.
            case IflyMediaPlayer.NOTICE_PREPARE_START:
                if (Logger.debug){
                    Logger.d(IflyMediaPlayer.TAG, "NOTICE_PREPARE_START");
                }
                if (player.callback != null) {
                    player.callback.onPrepareStart();
                }
                break;
            // Comes from CompletionListener only when state was not IDLE.
            case IflyMediaPlayer.NOTICE_COMPLETE:
                Logger.d(IflyMediaPlayer.TAG, "NOTICE_COMPLETE");
                if (player.callback != null) {
                    player.callback.onCompleted();
                }
                break;
            // This is the only notice that changes state. After an error the player is IDLE, so
            // stop is ignored and ticks stop until the next play.
            case IflyMediaPlayer.NOTICE_ERROR:
                // Either a platform what code from ErrorListener or MEDIA_ERROR_FILE_NOT_FOUND or
                // MEDIA_ERROR_PLAY_FAULT, posted by the player itself.
                int errorCode = msg.arg1;
                Logger.d(IflyMediaPlayer.TAG, "NOTICE_ERROR errorCode = " + errorCode);
                player.setState(PlayState.IDLE);
                if (player.callback != null) {
                    player.callback.onError(errorCode);
                }
                break;
            // Posted by handleStop2 after the old MediaPlayer is released.
            case IflyMediaPlayer.NOTICE_STOP:
                Logger.d(IflyMediaPlayer.TAG, "NOTICE_STOP");
                if (player.callback != null) {
                    player.callback.onStopped();
                }
                break;
            // Posted only after pause succeeded on a playing MediaPlayer.
            case IflyMediaPlayer.NOTICE_PAUSE:
                Logger.d(IflyMediaPlayer.TAG, "NOTICE_PAUSE");
                if (player.callback != null) {
                    player.callback.onPaused();
                }
                break;
            // Posted only after start succeeded from PAUSE.
            case IflyMediaPlayer.NOTICE_RESUME:
                Logger.d(IflyMediaPlayer.TAG, "NOTICE_RESUME");
                if (player.callback != null) {
                    player.callback.onResumed();
                }
                break;
            case IflyMediaPlayer.NOTICE_BUFFERING_START:
                if (Logger.debug){
                    Logger.d(IflyMediaPlayer.TAG, "NOTICE_BUFFERING_START");
                }
                if (player.callback != null) {
                    player.callback.onBufferingStart();
                }
                break;
            case IflyMediaPlayer.NOTICE_BUFFERING_END:
                if (Logger.debug){
                    Logger.d(IflyMediaPlayer.TAG, "NOTICE_BUFFERING_END");
                }
                if (player.callback != null) {
                    player.callback.onBufferingEnd();
                }
                break;
            case IflyMediaPlayer.NOTICE_BUFFERING_UPDATE:
                if (Logger.debug){
                    Logger.d(IflyMediaPlayer.TAG, "NOTICE_BUFFERING_UPDATE");
                }
                if (player.callback != null) {
                    player.callback.onBufferingUpdate(msg.arg1);
                }
                break;
            case IflyMediaPlayer.NOTICE_SEEK_COMPLETE:
                if (Logger.debug){
                    Logger.d(IflyMediaPlayer.TAG, "NOTICE_SEEK_COMPLETE");
                }
                if (player.callback != null) {
                    player.callback.onSeekComplete();
                }
                break;
            default:
        }
    }
}
