/*
 * Shows the track now playing on the EVS audio player, with play/pause, next, previous, seeking
 * and a playlist sheet. onCreate binds the views and registers this activity as a media-state
 * listener on the VoiceEvsClient audio player. It also hands the template callback to the client,
 * fills the screen from the player's current state, starts the playlist request and registers two
 * broadcast receivers. Media callbacks for the "PLAYBACK" type update the play/pause icon and the
 * playing flag in PlayerInfoStorage, and position updates move the progress bar unless the user is
 * dragging it. When EVS is not connected, a control stores its command in pendingCommand, sets
 * awaitingConnection and starts a connection, and connectReceiver replays the command once
 * EVS_CONNECTED arrives.
 */
package com.iflytek.vassistant.ui;

import com.google.gson.Gson;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.common.util.ActionUtil;
import app.net.api.MusicApi;
import app.panel.SongListSheet;
import app.auth.AssistantAgent;
import app.agent.element.ElementSelectionReporter;
import app.evs.VoiceEvsClient;

import com.iflytek.cyber.evs.sdk.EvsClient;
import com.iflytek.cyber.evs.sdk.agent.AudioPlayer;
import com.iflytek.cyber.evs.sdk.agent.PlaybackController;
import com.iflytek.cyber.evs.sdk.agent.impl.AudioPlayerImpl;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.VaApplication;
import com.iflytek.vassistant.model.PlayList;
import com.iflytek.vassistant.model.PlayerInfo;
import com.iflytek.vassistant.model.PlayerInfoStorage;
import com.iflytek.vassistant.model.Song;
import com.iflytek.vassistant.service.PlayerService;
import com.iflytek.vassistant.view.MarqueeTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.warkiz.widget.IndicatorSeekBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One instance handles clicks for every button and receives the audio player's media-state
 * callbacks.
 */
public class PlayerActivity extends ParentActivity implements View.OnClickListener, AudioPlayer.MediaStateChangedListener {

    public RoundedImageView coverImage;
    public MarqueeTextView titleText;
    public TextView artistText;
    public RoundedImageView providerLogo;
    public TextView providerName;
    public ImageView playPauseButton;
    public ImageView playlistButton;
    public SongListSheet playlistDialog;
    public IndicatorSeekBar progressBar;
    public TextView positionText;
    public TextView durationText;
    public LinearLayout bottomLayout;
    /**
     * Taken from AssistantAgent.instance in onCreate and used to check or start the EVS connection
     * before a command is sent.
     */
    public AssistantAgent connector;

    /**
     * Filled only by a successful loadPlaylist response and copied into the sheet each time the
     * playlist button is clicked; it stays empty until the first response arrives.
     */
    public List<Song> playlist = new ArrayList<>();
    // Is in seeking
    public boolean seeking = false;
    /**
     * Set when a control had to call connectEvs. connectReceiver ignores every broadcast while
     * this is false and clears it on the first broadcast it handles.
     */
    public boolean awaitingConnection;
    /**
     * The command to replay after connecting. It is not cleared after a replay, so
     * awaitingConnection alone decides whether it runs again.
     */
    public PlaybackController.Command pendingCommand;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.va_activity_player);

        connector = AssistantAgent.instance;

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        coverImage = findViewById(R.id.img_cover);
        playPauseButton = findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_previous).setOnClickListener(this);
        playlistButton = findViewById(R.id.btn_playlist);
        playlistButton.setOnClickListener(this);
        titleText = findViewById(R.id.txt_title);
        artistText = findViewById(R.id.txt_artist);
        providerLogo = findViewById(R.id.img_provider);
        providerName = findViewById(R.id.txt_provider);
        progressBar = findViewById(R.id.bar_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        positionText = findViewById(R.id.txt_position);
        durationText = findViewById(R.id.txt_duration);
        progressBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // Seeking in progress
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            // Tracking started
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // While this is true, onPositionUpdated leaves the bar alone, so player updates do
                // not pull the thumb away from the user's finger.
                seeking = true;
            }

            // Tracking stopped: seek to the chosen position
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                seeking = false;
                if (getConnection() != null) {
                    // Progress is in the same unit as getDuration and getOffset, which formatTime
                    // treats as milliseconds. If no client exists, the drag just ends without a
                    // seek.
                    getConnection().getAudioPlayer().seekTo("PLAYBACK", seekBar.getProgress());
                }
            }
        });
        // Fills the title, artist and images from the PlayerInfo already stored, if there is one.
        updateSongInfo();
        VoiceEvsClient voiceEvsClient = VoiceEvsClient.instance;
        if (voiceEvsClient != null) {
            // The listener added here is removed in onDestroy. The template callback is what later
            // calls onPlayerInfo.
            voiceEvsClient.getAudioPlayer().addListener(this);
            voiceEvsClient.updateTemplate(playerInfoListener);
        }
        if (VoiceEvsClient.instance != null) {
            // Any state other than "PLAYING" shows the play icon.
            if (VoiceEvsClient.instance.getAudioPlayer().getPlaybackState().equals("PLAYING"))
                playPauseButton.setImageResource(R.drawable.va_pause_circle_outline);
            else
                playPauseButton.setImageResource(R.drawable.va_play_circle_outline);
            long totalduration = VoiceEvsClient.instance.getAudioPlayer().getDuration("PLAYBACK");
            durationText.setText(formatTime(totalduration));
            long currentduration = VoiceEvsClient.instance.getAudioPlayer().getOffset("PLAYBACK");
            positionText.setText(formatTime(currentduration));
            // The max is set before the progress so the offset is placed against the current
            // duration.
            progressBar.setMax(totalduration);
            progressBar.setProgress(currentduration);
        }
        hideBottomLayoutForVideo();
        loadPlaylist();
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.iflytek.vassistant.action.FINISH_PLAYER");
        // Both receivers are unregistered in onDestroy, so registration and removal must stay
        // paired.
        registerReceiver(finishReceiver, finishFilter);
        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction("com.iflytek.vassistant.action.EVS_CONNECTED");
        connectFilter.addAction("com.iflytek.vassistant.action.EVS_CONNECT_FAILED");
        connectFilter.addAction("com.iflytek.vassistant.action.EVS_ERROR");
        registerReceiver(connectReceiver, connectFilter);
    }

    /**
     * Closes this screen whenever a FINISH_PLAYER broadcast arrives.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public BroadcastReceiver connectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!awaitingConnection) {
                return;
            }
            // Cleared for all three actions, so a failed or errored connection drops the pending
            // command and only EVS_CONNECTED replays it.
            awaitingConnection = false;
            if ("com.iflytek.vassistant.action.EVS_CONNECTED".equals(intent.getAction()) && pendingCommand != null) {
                // Resume stands for the play/pause button, which toggles the local player instead
                // of sending Resume to the controller.
                if (pendingCommand == PlaybackController.Command.Resume) {
                    togglePlayback();
                } else {
                    sendCommand2(pendingCommand);
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the title marquee started in updateSongInfo.
        titleText.stopScroll();
        VoiceEvsClient voiceEvsClient = VoiceEvsClient.instance;
        if (voiceEvsClient != null) {
            AudioPlayer audioPlayer = voiceEvsClient.getAudioPlayer();
            if (audioPlayer != null) {
                audioPlayer.removeListener(PlayerActivity.this);
            }
            // Hands the same callback to renderTemplate on the way out.
            voiceEvsClient.renderTemplate(playerInfoListener);
        }
        unregisterReceiver(finishReceiver);
        unregisterReceiver(connectReceiver);
    }


    /**
     * Converts milliseconds to "mm:ss" by integer division. For example, 125000 becomes 125 s,
     * which is 2 min 5 s, giving "02:05". Minutes are not capped, so 3725000 gives "62:05".
     */
    public final String formatTime(long duration) {
        duration /= 1000;
        long min = duration / 60;
        long sec = duration % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }

    /**
     * Returns the shared client, which may be null, so callers check it first.
     */
    public final VoiceEvsClient getConnection() {
        return VoiceEvsClient.instance;
    }

    @Override
    public void onClick(View view) {
        // Back and close skip both checks. Every other button does nothing but show a toast when
        // the network is unavailable, or when the application reports isForeground() as true.
        if (view.getId() != R.id.btn_back && view.getId() != R.id.btn_close && !ActionUtil.isNetworkAvailable(this)) {
            ActionUtil.showToast(this, R.string.tip_error_network);
            return;
        } else if (view.getId() != R.id.btn_back && view.getId() != R.id.btn_close && ((VaApplication) getApplication()).isForeground()) {
            ActionUtil.showToast(PlayerActivity.this, R.string.tip_error_exclusive);
            return;
        }
        switch (view.getId()) {
            case R.id.btn_play_pause:
                // Play/pause uses its own branch rather than sendCommandOrConnect because, once
                // connected, it toggles the local audio player.
                if (!connector.isEvsConnected()) {
                    awaitingConnection = true;
                    pendingCommand = PlaybackController.Command.Resume;
                    connector.connectEvs();
                } else {
                    awaitingConnection = false;
                    togglePlayback();
                }
                break;
            case R.id.btn_next:
                sendCommandOrConnect(PlaybackController.Command.Next);
                break;
            case R.id.btn_previous:
                sendCommandOrConnect(PlaybackController.Command.Previous);
                break;
            case R.id.btn_playlist: {
                if (playlistDialog == null) {
                    // The sheet is created once and reused; its song list is replaced on each
                    // opening.
                    playlistDialog = new SongListSheet(this);
                }
                List<Song> songs = playlist;
                playlistDialog.songs.clear();
                playlistDialog.songs.addAll(songs);
                playlistDialog.adapter.notifyDataSetChanged();
                playlistDialog.dialog.show();

                // Finds the current song by matching each song's stream token with the stored
                // resourceId. If nothing matches, the sheet opens at its default scroll.
                PlayerInfo currentInfo = PlayerInfoStorage.get().getPlayerInfo();
                String currentId = currentInfo != null ? currentInfo.resourceId : null;
                int position = -1;
                for (int i = 0; i < songs.size(); i++) {
                    Song info = songs.get(i);
                    if (TextUtils.equals(info.stream.token, currentId)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    playlistDialog.recyclerView.scrollToPosition(position);
                }
                break;
            }
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_close:
                // Tells PlayerService to close before this screen finishes.
                String action = PlayerService.actionClose;
                Intent intent = new Intent(this, PlayerService.class);
                intent.setAction(action);
                startService(intent);
                finish();
                break;
        }
    }

    /**
     * Only events for the "PLAYBACK" type change the UI or the stored playing flag. This check is
     * the same in each callback below.
     */
    @Override
    public void onStarted(AudioPlayer audioPlayer, String s, String s1) {
        if (s.equals("PLAYBACK")) {
            PlayerInfoStorage.get().setMusicPlaying(true);
            playPauseButton.setImageResource(R.drawable.va_pause_circle_outline);
        }
    }

    @Override
    public void onResumed(AudioPlayer audioPlayer, String s, String s1) {
        if (s.equals("PLAYBACK")) {
            PlayerInfoStorage.get().setMusicPlaying(true);
            playPauseButton.setImageResource(R.drawable.va_pause_circle_outline);
        }
    }

    @Override
    public void onPaused(AudioPlayer audioPlayer, String s, String s1) {
        if (s.equals("PLAYBACK")) {
            PlayerInfoStorage.get().setMusicPlaying(false);
            playPauseButton.setImageResource(R.drawable.va_play_circle_outline);
        }
    }

    @Override
    public void onStopped(AudioPlayer audioPlayer, String s, String s1) {
        if (s.equals("PLAYBACK")) {
            PlayerInfoStorage.get().setMusicPlaying(false);
            playPauseButton.setImageResource(R.drawable.va_play_circle_outline);
        }
    }

    @Override
    public void onCompleted(AudioPlayer audioPlayer, String s, String s1) {
        if (s.equals("PLAYBACK")) {
            PlayerInfoStorage.get().setMusicPlaying(false);
            playPauseButton.setImageResource(R.drawable.va_play_circle_outline);
        }
    }

    @Override
    public void onError(AudioPlayer audioPlayer, String s, String s1, String s2) {
        // The error is logged for every type, but only "PLAYBACK" errors reset the icon and flag.
        Log.e("PlayerActivity", "play music error: " + s2);
        if (s.equals("PLAYBACK")) {
            PlayerInfoStorage.get().setMusicPlaying(false);
            playPauseButton.setImageResource(R.drawable.va_play_circle_outline);
        }
    }

    @Override
    public void onPositionUpdated(AudioPlayer audioPlayer, String s, String s1, long l) {
        // Updates are skipped entirely while the user drags the bar.
        if (s.equals("PLAYBACK") && !seeking) {
            // The duration is read again on every update, so the bar follows duration changes
            // within a track.
            progressBar.setMax((audioPlayer.getDuration(s)));
            durationText.setText(formatTime(audioPlayer.getDuration(s)));
            progressBar.setProgress(l);
            positionText.setText(formatTime(l));
            // An offset from 0 to 999 is treated as the start of a track. For example, 500
            // triggers the layout check, the playing flag and the pause icon, while 1000 does not.
            if (l >= 0 && l <= 999) {
                hideBottomLayoutForVideo();
                PlayerInfoStorage.get().setMusicPlaying(true);
                playPauseButton.setImageResource(R.drawable.va_pause_circle_outline);
            }
        }
    }

    /**
     * Parses the JSON into PlayerInfo and stores it before calling updateSongInfo, which reads
     * from storage. It then reloads the playlist and asks PlayerService to update its
     * notification.
     */
    public ElementSelectionReporter.Callback playerInfoListener = new ElementSelectionReporter.SimpleCallback() {
        @Override
        public void onPlayerInfo(String response) {
            Gson gson = new Gson();
            PlayerInfo playerInfo = gson.fromJson(response, PlayerInfo.class);
            PlayerInfoStorage.get().setPlayerInfo(playerInfo);
            updateSongInfo();
            loadPlaylist();
            startPlayerService();
        }
    };


    /**
     * Returns without change when nothing is stored. Otherwise it reads content fields directly,
     * so it expects content to be present.
     */
    public final void updateSongInfo() {
        PlayerInfo playerInfo = PlayerInfoStorage.get().getPlayerInfo();
        if (playerInfo == null) {
            return;
        }

        titleText.setMarqueeText(playerInfo.content.musicTitle);
        artistText.setText(playerInfo.content.musicArtist);
        titleText.startScroll();
        // An empty or null image URL falls back to the bundled logo. The provider name and logo
        // are set only when a provider is present.
        if (TextUtils.isEmpty(playerInfo.content.imageUrl)) {
            coverImage.setImageResource(R.drawable.va_ic_primary_logo_circle);
        } else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(playerInfo.content.imageUrl, coverImage);
        }
        if (playerInfo.provider != null) {
            providerName.setText(playerInfo.provider.name);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(playerInfo.provider.logoUrl, providerLogo);
        }

    }

    /**
     * Sends actionUpdateNotification to PlayerService after new player info arrives.
     */
    public final void startPlayerService() {
        String action = PlayerService.actionUpdateNotification;
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);
        startService(intent);
    }

    public final void hideBottomLayoutForVideo() {
        // Hides the bottom layout when the current resource media player reports 2. Nothing in
        // this class makes the layout visible again.
        if (VoiceEvsClient.instance != null && ((AudioPlayerImpl) VoiceEvsClient.instance.getAudioPlayer()).getCurrentResourceMediaPlayer() == 2) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public final void loadPlaylist() {
        // Request the audio playlist asynchronously
        VaApplication.getApp(PlayerActivity.this).getService(MusicApi.class).getPlaylist("audio").enqueue(new Callback<PlayList>() {
            @Override
            public void onFailure(Call<PlayList> call, Throwable t) {
                // On failure the error is only printed, and the previous list and button
                // visibility stay as they were.
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<PlayList> call, Response<PlayList> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PlayerActivity.this.playlist.clear();
                    PlayerActivity.this.playlist.addAll(response.body().playlist);
                    // With zero or one song the playlist button is hidden, because there is
                    // nothing to pick from.
                    if (PlayerActivity.this.playlist.size() <= 1) {
                        PlayerActivity.this.playlistButton.setVisibility(View.GONE);
                    } else {
                        PlayerActivity.this.playlistButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when there is no client or no playback controller.
     */
    public final void sendCommand2(PlaybackController.Command command) {
        EvsClient evsClient = VoiceEvsClient.instance;
        if (evsClient != null && evsClient.getPlaybackController() != null) {
            evsClient.getPlaybackController().sendCommand(command, null);
        }
    }

    /**
     * When EVS is down, the command is stored and replayed by connectReceiver after EVS_CONNECTED.
     * When EVS is up, it is sent at once and any earlier wait is cancelled.
     */
    public final void sendCommandOrConnect(PlaybackController.Command command) {
        if (!connector.isEvsConnected()) {
            awaitingConnection = true;
            pendingCommand = command;
            connector.connectEvs();
        } else {
            awaitingConnection = false;
            sendCommand2(command);
        }
    }

    public final void togglePlayback() {
        EvsClient evsClient = VoiceEvsClient.instance;
        if (evsClient != null) {
            AudioPlayer audioPlayer = evsClient.getAudioPlayer();
            Log.d("PlayerActivity", "curState=" + audioPlayer.getPlaybackState());
            // Only "PAUSED" leads to resume. Any other state, for example "PLAYING" or "STOPPED",
            // leads to pause.
            if (audioPlayer.getPlaybackState().equals("PAUSED")) {
                audioPlayer.resume("PLAYBACK");
            } else {
                audioPlayer.pause("PLAYBACK");
            }
        }
    }
}
