// Part of the playerbase stand-in (com.kk.taurus.playerbase): the decoder that a DecoderPlan names and
// AVPlayer drives. It reports its state changes and other events to the listeners AVPlayer gives it.
package com.kk.taurus.playerbase.player;

import android.os.Bundle;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

public abstract class Decoder {
    protected OnPlayerEventListener playerEventListener;
    protected OnErrorEventListener errorEventListener;
    private int state = AVPlayer.STATE_IDLE;

    public final void setListeners(OnPlayerEventListener playerEventListener, OnErrorEventListener errorEventListener) {
        this.playerEventListener = playerEventListener;
        this.errorEventListener = errorEventListener;
    }

    public final int getState() {
        return state;
    }

    protected final void updateState(int state) {
        this.state = state;
        Bundle bundle = new Bundle();
        bundle.putInt("int_data", state);
        playerEventListener.onPlayerEvent(AVPlayer.EVENT_STATE_CHANGED, bundle);
    }

    public abstract void setDataSource(DataSource dataSource);

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void destroy();

    public abstract void seekTo(int msec);

    public abstract int getCurrentPosition();

    public abstract int getDuration();
}
