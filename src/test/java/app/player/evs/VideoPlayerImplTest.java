package app.player.evs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerImplTest {
    private final List<String> reports = new ArrayList<>();

    @Test
    public void playsAndReportsItsStates() {
        String url = "http://127.0.0.1/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        VideoPlayerImpl player = new VideoPlayerImpl(RuntimeEnvironment.getApplication()) {
            @Override
            public void onStarted(String id) {
                super.onStarted(id);
                reports.add("started " + id);
            }

            @Override
            public void onPaused(String id) {
                super.onPaused(id);
                reports.add("paused " + id);
            }

            @Override
            public void onResumed(String id) {
                super.onResumed(id);
                reports.add("resumed " + id);
            }

            @Override
            public void onStopped(String id) {
                super.onStopped(id);
                reports.add("stopped " + id);
            }

            @Override
            public void onPositionUpdated(String id, long position) {
                reports.add("position " + id);
            }
        };

        player.play("res1", url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("PLAYING", player.getState());
        player.pause();
        player.resume();
        player.exit();

        assertEquals(Arrays.asList("started res1", "position res1", "paused res1", "resumed res1", "stopped res1"),
                reports);
        assertEquals("IDLE", player.getState());
    }
}
