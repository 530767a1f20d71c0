// Stand-in for playerbase's AVPlayer (com.kk.taurus.playerbase), written from EvsVideoPlayer and
// VideoPlayerImpl: drives the decoder of PlayerConfig's default plan, passes on its events and, while it
// plays, sends the position once a second.
package com.kk.taurus.playerbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.Decoder;

public class AVPlayer {
    public static final int STATE_END = -2;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETE = 6;

    public static final int EVENT_STATE_CHANGED = -99031;
    public static final int EVENT_TIMER_UPDATE = -99019;
    public static final int EVENT_PREPARED = -99018;
    public static final int EVENT_VIDEO_SIZE_CHANGED = -99017;
    public static final int ERROR_UNKNOWN = -88000;

    private final Decoder decoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putInt("int_arg1", getCurrentPosition());
            bundle.putInt("int_arg2", getDuration());
            playerEvent(EVENT_TIMER_UPDATE, bundle);
            handler.postDelayed(this, 1000);
        }
    };

    public AVPlayer() {
        // Without a registered plan, the MediaPlayer decoder.
        DecoderPlan plan = PlayerConfig.getDefaultPlan();
        String decoderClass = plan != null ? plan.getClassPath() : "com.kk.taurus.ijkplayer.IjkPlayer";
        try {
            decoder = (Decoder) Class.forName(decoderClass).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        decoder.setListeners((eventCode, bundle) -> {
            if (eventCode == EVENT_STATE_CHANGED) {
                handler.removeCallbacks(timer);
                if (isPlaying()) handler.postDelayed(timer, 1000);
            }
            playerEvent(eventCode, bundle);
        }, (eventCode, bundle) -> {
            if (onErrorEventListener != null) onErrorEventListener.onErrorEvent(eventCode, bundle);
        });
    }

    private void playerEvent(int eventCode, Bundle bundle) {
        if (onPlayerEventListener != null) onPlayerEventListener.onPlayerEvent(eventCode, bundle);
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        onErrorEventListener = listener;
    }

    public void setDataSource(DataSource dataSource) {
        decoder.setDataSource(dataSource);
    }

    public void start() {
        decoder.start();
    }

    public void pause() {
        decoder.pause();
    }

    public void resume() {
        decoder.resume();
    }

    public void stop() {
        decoder.stop();
    }

    public void destroy() {
        decoder.destroy();
    }

    public void seekTo(int msec) {
        decoder.seekTo(msec);
    }

    public boolean isPlaying() {
        return decoder.getState() == STATE_STARTED;
    }

    public int getCurrentPosition() {
        return decoder.getCurrentPosition();
    }

    public int getDuration() {
        return decoder.getDuration();
    }
}
