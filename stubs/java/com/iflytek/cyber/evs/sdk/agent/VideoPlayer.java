/*
 * Stands in for the vendor speech SDK's video player agent (com.iflytek.cyber.evs.sdk.agent.VideoPlayer):
 * EvsClient hands it "video_player.video_out"; the subclass plays and reports its state through the notifiers.
 */
package com.iflytek.cyber.evs.sdk.agent;

public abstract class VideoPlayer {
    private volatile String state = "IDLE";

    /** "PLAYING", "PAUSED" or "IDLE", as the notifiers last set it. */
    public String getState() {
        return state;
    }

    public abstract boolean exit();

    public abstract long getDuration();

    public abstract long getOffset();

    public abstract boolean pause();

    public abstract boolean moveToForegroundIfAvailable();

    public abstract boolean moveToBackground();

    public abstract boolean play(String resourceId, String url);

    public abstract boolean resume();

    public abstract boolean stop();

    public boolean seekTo(long offset) {
        return false;
    }

    public void onStarted(String resourceId) {
        state = "PLAYING";
    }

    public void onResumed(String resourceId) {
        state = "PLAYING";
    }

    public void onPaused(String resourceId) {
        state = "PAUSED";
    }

    public void onStopped(String resourceId) {
        state = "IDLE";
    }

    public void onCompleted(String resourceId) {
        state = "IDLE";
    }

    public void onError(String resourceId, String code) {
        state = "IDLE";
    }

    public void onPositionUpdated(String resourceId, long position) {
    }
}
