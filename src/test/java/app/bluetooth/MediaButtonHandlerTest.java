package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.iflytek.vassistant.service.MediaButtonAccessibilityService;
import com.iflytek.vassistant.service.MediaButtonService;
import com.iflytek.vassistant.service.PlayerService;
import com.iflytek.vassistant.ui.InteractActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void enableKeys() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + MediaButtonAccessibilityService.class.getName());
        app.getSharedPreferences("com.iflytek.vassistant.pref", 0).edit().putBoolean("media_button_enabled", true).commit();
        MediaButtonHandler.init(app);
    }

    @Test
    public void headsetKeyWakesTheMainScreenOrControlsPlaybackAsSet() {
        MediaButtonService service = Robolectric.setupService(MediaButtonService.class);
        MediaButtonCallback session = new MediaButtonCallback(service);

        Robolectric.setupService(MediaButtonAccessibilityService.class)
                .onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        Intent wake = shadowOf(app).getNextStartedActivity();
        assertEquals(InteractActivity.class.getName(), wake.getComponent().getClassName());
        assertEquals("com.iflytek.vassistant.ACTION_MEDIA_WAKE", wake.getAction());

        session.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_NEXT));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(PlayerService.actionPlayNext, shadowOf(app).getNextStartedService().getAction());

        MediaButtonHandler.instance.setKeySetting(2);
        MediaButtonHandler.instance.lastKeyTime = 0L;
        session.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals("com.iflytek.vassistant.ACTION_MEDIA_WAKE", shadowOf(app).getNextStartedActivity().getAction());
    }

    private static Intent key(int code) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }
}
