package com.iflytek.vassistant.ui;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.base.common.util.ActionUtil;
import app.bluetooth.BluetoothAgent;

import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.service.PlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void showsTheAccountsPhoneAndLogsOut() {
        Screens.signedIn(server.signIn("13912345678"));
        BluetoothAgent agent = Screens.freshAgents();
        Screens.paired(agent, "headset-a1", "sn-1", "Voice Headset A1");
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView phone = screen.findViewById(R.id.phone_text);
        await(() -> "13912345678".equals(phone.getText().toString()));
        assertEquals("13912345678", ActionUtil.getString(screen, "phone", ""));

        screen.findViewById(R.id.action_request_button).performClick();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(logout.isShowing());
        logout.findViewById(R.id.ok_button).performClick();
        assertNull(AuthDelegate.INSTANCE.getAuthResponseFromPref(screen));
        assertEquals("", ActionUtil.getString(screen, "phone", ""));
        assertTrue(agent.getPairedDevices().isEmpty());
        assertEquals(PlayerService.actionClose, shadowOf(screen).getNextStartedService().getAction());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aProfileAnswerThatIsNoJsonShowsTheErrorView() {
        Screens.signedIn(server.signIn("13912345678"));
        // every path under /pages/ answers the signed-in user with an HTML page
        System.setProperty("server.url", server.url() + "/pages/portal");
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) screen.findViewById(R.id.phone_text)).getText().toString());
    }
}
