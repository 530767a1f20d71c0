/*
 * Runs player commands on the looper it is given, the player's background HandlerThread, so
 * commands execute one at a time in the order they were sent. MSG_START carries the MediaSource in
 * obj and MSG_SEEK_TO carries the target milliseconds in arg1; unknown codes are ignored.
 */
package app.media;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.media.uri.MediaSource;

public class ControlHandler extends Handler {

    public final IflyMediaPlayer player;

    public ControlHandler(IflyMediaPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Only stop, reset and configuration happen in this call; preparation is asynchronous,
            // so later commands can run before playback actually starts.
            case IflyMediaPlayer.MSG_START:
                Logger.d(IflyMediaPlayer.TAG, "MSG_START");
                player.handlePlay2((MediaSource) msg.obj);
                break;
            case IflyMediaPlayer.MSG_STOP:
                Logger.d(IflyMediaPlayer.TAG, "MSG_STOP");
                player.handleStop2();
                break;
            case IflyMediaPlayer.MSG_PAUSE:
                Logger.d(IflyMediaPlayer.TAG, "MSG_PAUSE");
                player.handlePause2();
                break;
            case IflyMediaPlayer.MSG_RESUME:
                Logger.d(IflyMediaPlayer.TAG, "MSG_RESUME");
                player.handleResume2();
                break;
            case IflyMediaPlayer.MSG_SEEK_TO:
                if (Logger.debug){
                    Logger.d(IflyMediaPlayer.TAG, "MSG_SEEK_TO");
                }
                player.handleSeekTo2(msg.arg1);
                break;
            case IflyMediaPlayer.MSG_DESTROY:
                Logger.d(IflyMediaPlayer.TAG, "MSG_DESTROY");
                player.handleDestroy();
                break;
            default:
        }
    }
}
