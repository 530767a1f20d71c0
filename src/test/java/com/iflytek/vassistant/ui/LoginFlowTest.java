package com.iflytek.vassistant.ui;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import app.auth.AssistantAgent;
import app.auth.DeviceAuthAgent;
import app.base.common.util.ActionUtil;

import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.vassistant.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshAgents() {
        // what VaApplication.onCreate builds, without the agents an earlier test left behind
        AssistantAgent.instance = null;
        DeviceAuthAgent.instance = null;
        AssistantAgent.getInstance(app);
    }

    @Test
    public void signingInOnThePageStoresTheTokenAndGoesOnToThePermissions() {
        LoginActivity login = signIn();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(PermissionActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String token = AuthDelegate.INSTANCE.getAuthResponseFromPref(app).getAccessToken();
        assertEquals(token, DeviceAuthAgent.instance.loadAuthResponse("YOUR_CLIENT_ID", "nulla").getAccessToken());
        assertEquals("13800000000", ActionUtil.getString(app, "phone", null));
    }

    @Test
    public void tokenPollRefusedShowsTheErrorAndOpensTheLoginPageAgain() throws Exception {
        server.autoApprove = false;
        LoginActivity login = signIn();
        await(() -> DeviceAuthAgent.instance.pollThread != null);
        // a server that does not know the device code answers the next poll with invalid_grant
        LocalServer other = LocalServer.start();
        try {
            await(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(login.getString(R.string.failed_to_authorize) + ", error:400, invalid_grant",
                    ShadowToast.getTextOfLatestToast());
            assertEquals(other.url() + "/user/login", shadowOf(login.webFragment.webView).getLastLoadedUrl());
        } finally {
            other.stop();
        }
    }

    /** The login screen a first start reaches (StartTest), its start button and the page's sign-in form. */
    private LoginActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = login.webFragment.webView;
        IFlyHome.Bridge form = (IFlyHome.Bridge) shadowOf(page).getJavascriptInterface("HomeBridge");
        form.callHandler("login", "{\"phone\":\"13800000000\"}", "login");
        return login;
    }

}
