/*
 * Keeps a media session active so that media-button and transport-control presses are routed to
 * MediaButtonCallback while the service lives. onCreate builds the session and requests music
 * audio focus through AudioFocusListener. On two device types it also publishes a playing state
 * that advertises play, pause and skip actions, and then it activates the session. onDestroy
 * abandons focus and deactivates and releases the session. The browser side gives every client one
 * fixed root.
 */
package com.iflytek.vassistant.service;

import app.bluetooth.AudioFocusListener;
import app.bluetooth.MediaButtonCallback;
import app.base.common.util.ActionUtil;

import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

public class MediaButtonService extends MediaBrowserServiceCompat {
    public MediaSessionCompat mediaSession;
    private AudioFocusListener audioFocusListener;

    public MediaButtonService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The tag includes the current time in milliseconds, so each creation of the service gets
        // a different session tag.
        String tag = "tag" + System.currentTimeMillis();

        mediaSession = new MediaSessionCompat(this, tag);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaButtonCallback(this));
        // The listener is kept in a field so that onDestroy can abandon focus with the same
        // instance it was requested with.
        AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener(this);
        am.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if(ActionUtil.isDeviceTypeOne() || ActionUtil.isDeviceTypeTwo()) {

            PlaybackState.Builder b = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY
                            | PlaybackState.ACTION_PAUSE
                            | PlaybackState.ACTION_PLAY_PAUSE
                            | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID
                            | PlaybackState.ACTION_SKIP_TO_NEXT
                            | PlaybackState.ACTION_SKIP_TO_PREVIOUS);
            // A position of -1 marks the playback position as unknown, and elapsedRealtime
            // timestamps the state update.
            b.setState(PlaybackState.STATE_PLAYING, -1, SystemClock.elapsedRealtime());
            // The state is set on the framework MediaSession behind the compat wrapper, and only
            // when the wrapped object really is one; otherwise no playback state is published.
            if (mediaSession.getMediaSession() instanceof MediaSession)
                ((MediaSession)mediaSession.getMediaSession()).setPlaybackState(b.build());
        }

        mediaSession.setActive(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioFocusListener != null) {
            ((AudioManager)getSystemService(AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        }
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName,
                                 int clientUid,
                                 @Nullable Bundle rootHints) {
        // Every client gets the same fixed root id and no extras, whatever its package, uid or
        // hints.
        return new BrowserRoot("@empty@", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId,
                               @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }
}
