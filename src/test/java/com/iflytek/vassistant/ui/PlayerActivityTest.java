package com.iflytek.vassistant.ui;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.AssistantAgent;
import app.evs.VoiceEvsClient;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cyber.evs.sdk.agent.AudioPlayer;
import com.iflytek.vassistant.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private VoiceEvsClient client;
    private final List<String> started = new CopyOnWriteArrayList<>();

    @Before
    public void connectAndPlay() {
        for (int i = 1; i <= 3; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("https://media.example/song-" + i + ".mp3")),
                    new ShadowMediaPlayer.MediaInfo(180_000, 0));
        }
        Screens.signedIn(server.signIn("13800000000"));
        AssistantAgent.instance = null;
        VoiceEvsClient.instance = null;
        AssistantAgent.getInstance(app).startEvs(null, null);
        client = VoiceEvsClient.instance;
        await(client::isEvsConnected);
        client.getAudioPlayer().addListener(new AudioPlayer.MediaStateChangedListener() {
            public void onStarted(AudioPlayer p, String type, String id) { started.add(id); }
            public void onResumed(AudioPlayer p, String type, String id) { }
            public void onPaused(AudioPlayer p, String type, String id) { }
            public void onStopped(AudioPlayer p, String type, String id) { }
            public void onCompleted(AudioPlayer p, String type, String id) { }
            public void onPositionUpdated(AudioPlayer p, String type, String id, long position) { }
            public void onError(AudioPlayer p, String type, String id, String reason) { }
        });
        server.queue("audio_player.audio_out", new JSONObject().fluentPut("type", "PLAYBACK").fluentPut("control", "PLAY")
                .fluentPut("resource_id", "song-1").fluentPut("url", "https://media.example/song-1.mp3"));
        await(() -> started.contains("song-1"));
    }

    @Test
    public void showsTheCardsSongAndItsControlsDriveThePlayer() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        server.queue("template.playing_template", JSONObject.parseObject("{\"resource_id\":\"song-1\","
                + "\"content\":{\"primary_text\":\"Morning Walk\",\"secondary_text\":\"The Examples\",\"image_url\":\"\"}}"));
        await(() -> "The Examples".contentEquals(activity.artistText.getText()));
        assertEquals("Morning Walk", activity.titleText.text);

        activity.findViewById(R.id.btn_play_pause).performClick();
        assertEquals("PAUSED", client.getAudioPlayer().getPlaybackState());
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertEquals("PLAYING", client.getAudioPlayer().getPlaybackState());

        activity.findViewById(R.id.btn_next).performClick();
        activity.findViewById(R.id.btn_previous).performClick();
        await(() -> commands().size() == 2);
        assertEquals("[NEXT, PREVIOUS]", commands().toString());
    }

    @Test
    public void playlistListsTheServersSongsAndPlaysTheOneTapped() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        await(() -> activity.playlist.size() == 3);
        activity.findViewById(R.id.btn_playlist).performClick();
        RecyclerView list = activity.playlistDialog.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1280);
        assertEquals(3, list.getChildCount());

        list.getChildAt(1).performClick();
        await(() -> started.contains("song-2"));
        assertFalse(activity.playlistDialog.dialog.isShowing());
    }

    private List<String> commands() {
        return server.requests().stream().filter(r -> "playback_controller.control_command".equals(r.getString("name")))
                .map(r -> r.getJSONObject("payload").getString("command")).collect(Collectors.toList());
    }

}
