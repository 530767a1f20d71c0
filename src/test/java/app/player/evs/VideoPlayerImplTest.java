package app.player.evs;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import app.evs.VoiceEvsClient;

import com.alibaba.fastjson.JSON;
import com.iflytek.cyber.evs.sdk.agent.VideoPlayer;
import com.iflytek.vassistant.ui.InteractActivity;
import com.iflytek.vassistant.ui.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.LocalServer;

/** A video directive of the speech session the main screen starts plays through VideoPlayerImpl. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerImplTest {
    private static final String CLIP = "http://media.example/clip.mp4";

    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void videoDirectivesPlayAndItReportsItsStates() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(CLIP)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Screens.signedIn(server.signIn("13800000000"));
        Screens.freshAgents();
        ActivityController<InteractActivity> main = Robolectric.buildActivity(InteractActivity.class).setup();
        await(() -> VoiceEvsClient.instance.isEvsConnected());
        VideoPlayer video = VoiceEvsClient.instance.getVideoPlayer();
        assertEquals(VideoPlayerImpl.class, video.getClass());

        server.queue("video_player.video_out", JSON.parseObject("{control:'PLAY',resource_id:'v1',url:'" + CLIP + "'}"));
        await(() -> "PLAYING".equals(video.getState()));
        server.queue("video_player.video_out", JSON.parseObject("{control:'PAUSE'}"));
        await(() -> "PAUSED".equals(video.getState()));
        server.queue("video_player.video_out", JSON.parseObject("{control:'RESUME'}"));
        await(() -> "PLAYING".equals(video.getState()));
        server.queue("video_player.video_out", JSON.parseObject("{control:'EXIT'}"));
        await(() -> "IDLE".equals(video.getState()));
        main.destroy();
    }
}
