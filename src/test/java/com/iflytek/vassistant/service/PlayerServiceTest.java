package com.iflytek.vassistant.service;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.iflytek.vassistant.ui.Screens;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import app.auth.AssistantAgent;
import app.evs.VoiceEvsClient;

import com.google.gson.Gson;
import com.iflytek.vassistant.model.PlayerInfo;
import com.iflytek.vassistant.model.PlayerInfoStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.stream.Collectors;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private static final String URL = "https://media.example/song-1.mp3";

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationActionsReachThePlayer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        Screens.signedIn(server.signIn("13800000000"));
        AssistantAgent.instance = null;
        VoiceEvsClient.instance = null;
        AssistantAgent.getInstance(app).startEvs(null, null);
        VoiceEvsClient client = VoiceEvsClient.instance;
        await(client::isEvsConnected);
        client.getAudioPlayer().play("PLAYBACK", "song-1", URL);
        await(() -> "PLAYING".equals(client.getAudioPlayer().getPlaybackState()));
        PlayerInfoStorage.get().setPlayerInfo(new Gson().fromJson(
                "{\"resource_id\":\"song-1\",\"content\":{\"primary_text\":\"Morning Walk\",\"secondary_text\":\"The Examples\"}}",
                PlayerInfo.class));
        PlayerInfoStorage.get().setMusicPlaying(true);

        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class,
                new Intent(app, PlayerService.class).setAction(PlayerService.actionUpdateNotification)).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Morning Walk", notification.extras.getString(Notification.EXTRA_TITLE));

        // previous, pause, next
        service.withIntent(shadowOf(notification.actions[1].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertEquals("PAUSED", client.getAudioPlayer().getPlaybackState());
        service.withIntent(shadowOf(notification.actions[2].actionIntent).getSavedIntent()).startCommand(0, 3);
        service.withIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).startCommand(0, 4);
        await(() -> commands().size() == 2);
        assertEquals("[NEXT, PREVIOUS]", commands().toString());
    }

    private List<String> commands() {
        return server.requests().stream().filter(r -> "playback_controller.control_command".equals(r.getString("name")))
                .map(r -> r.getJSONObject("payload").getString("command")).collect(Collectors.toList());
    }

}
