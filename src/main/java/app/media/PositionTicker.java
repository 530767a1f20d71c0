/*
 * Runs on the Timer's thread every positionInterval ms. While state is PLAY, it samples position
 * and duration under lock and posts them through MainHandler as a PositionNotifier.
 */
package app.media;

import app.common.handler.MainHandler;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.util.TimerTask;

public class PositionTicker extends TimerTask {

    public final IflyMediaPlayer player;

    public PositionTicker(IflyMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        synchronized (player.lock) {
            if (player.getState() != PlayState.PLAY) {
                return;
            }
            try {
                final int pos = player.getMediaPlayer().getCurrentPosition();
                final int duration = player.getMediaDuration();
                MainHandler.getInstance().post(new PositionNotifier(this, pos, duration));
            } catch (Exception e) {
                Logger.d(IflyMediaPlayer.TAG, "run() timer task execution fail", e);
            }
        }
    }
}
