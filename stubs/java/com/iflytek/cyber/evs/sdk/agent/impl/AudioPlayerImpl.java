/*
 * Stands in for the vendor speech SDK's audio player (com.iflytek.cyber.evs.sdk.agent.impl.AudioPlayerImpl): one
 * android.media.MediaPlayer per channel type, driven on the main thread, reporting each channel's state and,
 * once a second while it plays, its position.
 */
package com.iflytek.cyber.evs.sdk.agent.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cyber.evs.sdk.agent.AudioPlayer;

import java.util.HashMap;
import java.util.Map;

public class AudioPlayerImpl extends AudioPlayer {
    /** getCurrentResourceMediaPlayer(): the resource plays on MediaPlayer (2 would be the video player). */
    public static final int MEDIA_PLAYER = 1;

    private final Context context;
    private final Map<String, Channel> channels = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            boolean playing = false;
            for (Channel c : channels.values()) {
                if ("PLAYING".equals(c.state)) {
                    playing = true;
                    onPositionUpdated(c.type, c.resourceId, c.player.getCurrentPosition());
                }
            }
            if (playing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AudioPlayerImpl(Context context) {
        this.context = context;
    }

    public int getCurrentResourceMediaPlayer() {
        return MEDIA_PLAYER;
    }

    @Override
    public void play(String type, String resourceId, String url) {
        final Channel c = channel(type);
        c.release();
        c.resourceId = resourceId;
        c.player = new MediaPlayer();
        c.player.setOnPreparedListener(mp -> {
            mp.start();
            c.state = "PLAYING";
            onStarted(c.type, c.resourceId);
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, 1000);
        });
        c.player.setOnCompletionListener(mp -> {
            c.state = "IDLE";
            onCompleted(c.type, c.resourceId);
        });
        c.player.setOnErrorListener((mp, what, extra) -> {
            c.state = "IDLE";
            onError(c.type, c.resourceId, "MEDIA_ERROR_" + what);
            return true;
        });
        try {
            c.player.setDataSource(context, Uri.parse(url));
            c.player.prepareAsync();
        } catch (Exception e) {
            c.release();
            onError(c.type, resourceId, e.toString());
        }
    }

    @Override
    public void pause(String type) {
        Channel c = channels.get(type);
        if (c != null && "PLAYING".equals(c.state)) {
            c.player.pause();
            c.state = "PAUSED";
            onPaused(c.type, c.resourceId);
        }
    }

    @Override
    public void resume(String type) {
        Channel c = channels.get(type);
        if (c != null && "PAUSED".equals(c.state)) {
            c.player.start();
            c.state = "PLAYING";
            onResumed(c.type, c.resourceId);
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, 1000);
        }
    }

    @Override
    public void stop(String type) {
        Channel c = channels.get(type);
        if (c != null && c.player != null) {
            String id = c.resourceId;
            c.release();
            onStopped(c.type, id);
        }
    }

    @Override
    public void seekTo(String type, long offset) {
        Channel c = channels.get(type);
        if (c != null && !"IDLE".equals(c.state)) {
            c.player.seekTo((int) offset);
        }
    }

    @Override
    public long getOffset(String type) {
        Channel c = channels.get(type);
        return c != null && !"IDLE".equals(c.state) ? c.player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration(String type) {
        Channel c = channels.get(type);
        return c != null && !"IDLE".equals(c.state) ? c.player.getDuration() : 0;
    }

    @Override
    public String getPlaybackState() {
        Channel c = channels.get("PLAYBACK");
        return c != null ? c.state : "IDLE";
    }

    /** Stops every channel and frees its MediaPlayer. */
    public void release() {
        for (Channel c : channels.values()) {
            c.release();
        }
        handler.removeCallbacks(ticker);
    }

    private Channel channel(String type) {
        Channel c = channels.get(type);
        if (c == null) {
            c = new Channel(type);
            channels.put(type, c);
        }
        return c;
    }

    private static final class Channel {
        final String type;
        MediaPlayer player;
        String resourceId;
        String state = "IDLE";

        Channel(String type) {
            this.type = type;
        }

        void release() {
            if (player != null) {
                player.release();
                player = null;
            }
            state = "IDLE";
        }
    }
}
