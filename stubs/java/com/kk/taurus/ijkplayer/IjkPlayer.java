// Stand-in for the ijkplayer decoder of playerbase (com.kk.taurus.ijkplayer.IjkPlayer), which the app
// names in its decoder plan: a decoder on Android's MediaPlayer. start() before the source is prepared
// starts it once prepared.
package com.kk.taurus.ijkplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.Decoder;

import java.io.IOException;

public class IjkPlayer extends Decoder {
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private boolean startWhenPrepared;

    public IjkPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            updateState(AVPlayer.STATE_PREPARED);
            playerEventListener.onPlayerEvent(AVPlayer.EVENT_PREPARED, size(mp.getVideoWidth(), mp.getVideoHeight()));
            if (startWhenPrepared) start();
        });
        player.setOnVideoSizeChangedListener((mp, width, height) ->
                playerEventListener.onPlayerEvent(AVPlayer.EVENT_VIDEO_SIZE_CHANGED, size(width, height)));
        player.setOnCompletionListener(mp -> updateState(AVPlayer.STATE_COMPLETE));
        player.setOnErrorListener((mp, what, extra) -> {
            error(what, extra);
            return true;
        });
    }

    private static Bundle size(int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("int_arg1", width);
        bundle.putInt("int_arg2", height);
        return bundle;
    }

    private void error(int what, int extra) {
        prepared = false;
        startWhenPrepared = false;
        updateState(AVPlayer.STATE_ERROR);
        Bundle bundle = new Bundle();
        bundle.putInt("int_arg1", what);
        bundle.putInt("int_arg2", extra);
        errorEventListener.onErrorEvent(AVPlayer.ERROR_UNKNOWN, bundle);
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        player.reset();
        prepared = false;
        startWhenPrepared = false;
        try {
            if (PlayerLibrary.getAppContext() != null) {
                player.setDataSource(PlayerLibrary.getAppContext(), Uri.parse(dataSource.getData()));
            } else {
                player.setDataSource(dataSource.getData());
            }
            updateState(AVPlayer.STATE_INITIALIZED);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            error(0, 0);
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
            updateState(AVPlayer.STATE_STARTED);
        } else {
            startWhenPrepared = getState() == AVPlayer.STATE_INITIALIZED;
        }
    }

    @Override
    public void pause() {
        if (getState() == AVPlayer.STATE_STARTED) {
            player.pause();
            updateState(AVPlayer.STATE_PAUSED);
        }
    }

    @Override
    public void resume() {
        if (getState() == AVPlayer.STATE_PAUSED) {
            player.start();
            updateState(AVPlayer.STATE_STARTED);
        }
    }

    @Override
    public void stop() {
        if (prepared) {
            player.stop();
        } else {
            player.reset();
        }
        prepared = false;
        startWhenPrepared = false;
        updateState(AVPlayer.STATE_STOPPED);
    }

    @Override
    public void destroy() {
        player.release();
        prepared = false;
        updateState(AVPlayer.STATE_END);
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) player.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }
}
