package app.auth;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.home.sdk.callback.IFlyHomeLoginCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceAuthAgentTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void deviceCodeLoginEndsWithTheTokenStored() throws Exception {
        server.autoApprove = false;
        DeviceAuthAgent agent = new DeviceAuthAgent(context, IFlyHome.LoginWay.STANDARD);
        IFlyHome.INSTANCE.openLogin(new IFlyHomeLoginCallback() {
            public boolean openNewPage(String tag) {
                return true;
            }

            public void onLoginSuccess() {
                events.add("signed in");
            }

            public void onLoginFailed(int code, Throwable throwable) {
                events.add("sign-in failed " + code);
            }
        });
        // what the login page's form hands to the bridge
        IFlyHome.INSTANCE.login("{\"phone\":\"13800000000\"}", answer -> { });
        await(() -> !events.isEmpty());
        assertEquals("signed in", events.remove(0));

        agent.requestDeviceCode("YOUR_CLIENT_ID", "dev1", new AssistantAgent.AuthListener() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed(int code, Throwable throwable) {
            }

            public void onTitleChanged(String title) {
            }

            public void onAuthSuccess(AuthResponse response) {
                events.add(response.getAccessToken());
            }

            public void onAuthError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        await(() -> agent.pollThread != null);
        Thread.sleep(1200);
        assertTrue(events.isEmpty()); // pending until the user approves
        assertEquals(1, server.approvePending());
        await(() -> !events.isEmpty());

        assertTrue(agent.restoreToken("YOUR_CLIENT_ID", "dev1"));
        assertEquals(events.get(0), AuthDelegate.INSTANCE.getAuthResponseFromPref(context).getAccessToken());
    }

}
