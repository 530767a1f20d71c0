package app.base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesWithoutFileUseTheAppFile() {
        // Unset keys give the caller's default (LaunchActivity's first-use check).
        assertTrue(ActionUtil.getBoolean(context, "is_first_use", true));
        // MediaButtonHandler writes with the file named and reads without it.
        ActionUtil.putBoolean(context, "com.iflytek.vassistant.pref", "media_button_enabled", true);
        assertTrue(ActionUtil.getBoolean(context, "media_button_enabled", false));
        // LoginActivity writes "phone" without a file; SelectDevActivity reads it from the file.
        ActionUtil.putString(context, "phone", "13800000000");
        assertEquals("13800000000", context.getSharedPreferences("com.iflytek.vassistant.pref", 0).getString("phone", ""));
        // A named file is its own: the privacy flag doesn't leak into the app file.
        ActionUtil.putBoolean(context, "com.iflytek.vassistant.pref.privacy", "is_priacy_agreed1", true);
        assertTrue(ActionUtil.getBoolean(context, "com.iflytek.vassistant.pref.privacy", "is_priacy_agreed1", false));
        assertFalse(ActionUtil.getBoolean(context, "is_priacy_agreed1", false));
    }

    @Test
    public void formatTimeGivesLocalDateAndMinute() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2021, Calendar.MARCH, 4, 5, 6, 59);
        assertEquals("2021/03/04 05:06", ActionUtil.formatTime(calendar.getTimeInMillis()));
    }
}
