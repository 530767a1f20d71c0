package com.iflytek.vassistant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.base.common.util.ActionUtil;
import com.iflytek.vassistant.ui.InteractActivity;
import com.iflytek.vassistant.ui.LoginActivity;
import com.iflytek.vassistant.ui.Screens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.LocalServer;

/** The app's start from its launcher, as LaunchApp runs it: where the code routes a first and a later start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public LocalServer server = new LocalServer();

    @Test
    public void firstStartWithNothingStoredReachesLogin() throws Exception {
        Activity shown = LaunchApp.run(false);
        assertTrue(shown instanceof LoginActivity);
    }

    @Test
    public void signedInStartWithFirstUseDoneReachesTheMainScreen() throws Exception {
        Screens.signedIn(server.signIn("13800000000"));
        ActionUtil.putBoolean(RuntimeEnvironment.getApplication(), "com.iflytek.vassistant.pref", "is_first_use", false);
        Activity shown = LaunchApp.run(false);
        assertTrue(shown instanceof InteractActivity);
        InteractActivity main = (InteractActivity) shown;
        assertNotNull(main.dialogList);
        assertNotNull(main.adapter);
        assertNotNull(main.dialogList.getAdapter());
    }
}
