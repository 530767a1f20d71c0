/*
 * Stands in for the vendor speech SDK's audio player agent (com.iflytek.cyber.evs.sdk.agent.AudioPlayer): three
 * channels by type ("PLAYBACK", "TTS", "RING") that EvsClient drives from "audio_player.audio_out", and the
 * listeners that hear each channel's state.
 */
package com.iflytek.cyber.evs.sdk.agent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AudioPlayer {

    public interface MediaStateChangedListener {
        void onStarted(AudioPlayer player, String type, String resourceId);

        void onResumed(AudioPlayer player, String type, String resourceId);

        void onPaused(AudioPlayer player, String type, String resourceId);

        void onStopped(AudioPlayer player, String type, String resourceId);

        void onCompleted(AudioPlayer player, String type, String resourceId);

        void onPositionUpdated(AudioPlayer player, String type, String resourceId, long position);

        void onError(AudioPlayer player, String type, String resourceId, String reason);
    }

    private final List<MediaStateChangedListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(MediaStateChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MediaStateChangedListener listener) {
        listeners.remove(listener);
    }

    public abstract void play(String type, String resourceId, String url);

    public abstract void pause(String type);

    public abstract void resume(String type);

    public abstract void stop(String type);

    public abstract void seekTo(String type, long offset);

    /** Position in ms of the channel's resource, 0 when it has none. */
    public abstract long getOffset(String type);

    public abstract long getDuration(String type);

    /** State of the PLAYBACK channel: "PLAYING", "PAUSED" or "IDLE". */
    public abstract String getPlaybackState();

    protected void onStarted(String type, String resourceId) {
        for (MediaStateChangedListener l : listeners) l.onStarted(this, type, resourceId);
    }

    protected void onResumed(String type, String resourceId) {
        for (MediaStateChangedListener l : listeners) l.onResumed(this, type, resourceId);
    }

    protected void onPaused(String type, String resourceId) {
        for (MediaStateChangedListener l : listeners) l.onPaused(this, type, resourceId);
    }

    protected void onStopped(String type, String resourceId) {
        for (MediaStateChangedListener l : listeners) l.onStopped(this, type, resourceId);
    }

    protected void onCompleted(String type, String resourceId) {
        for (MediaStateChangedListener l : listeners) l.onCompleted(this, type, resourceId);
    }

    protected void onPositionUpdated(String type, String resourceId, long position) {
        for (MediaStateChangedListener l : listeners) l.onPositionUpdated(this, type, resourceId, position);
    }

    protected void onError(String type, String resourceId, String reason) {
        for (MediaStateChangedListener l : listeners) l.onError(this, type, resourceId, reason);
    }
}
