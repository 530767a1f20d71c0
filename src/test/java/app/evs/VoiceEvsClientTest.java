package app.evs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceEvsClientTest {
    private static final String URL = "http://media.example/reply.mp3";

    private VoiceEvsClient client;
    private ShadowAudioManager audio;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        client = new VoiceEvsClient(application, null);
        audio = shadowOf((AudioManager) application.getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void speechTakesTransientFocusAndGivesItBackWhenDone() {
        client.getAudioPlayer().play("TTS", "reply", URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(audio.getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void lostFocusPausesPlayback() {
        client.getAudioPlayer().play("PLAYBACK", "song", URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);

        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals("PAUSED", client.getAudioPlayer().getPlaybackState());
    }
}
