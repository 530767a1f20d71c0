package com.iflytek.vassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.bluetooth.BluetoothAgent;

import com.iflytek.vassistant.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DevSettingsActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void opensFromItsRowInTheDevicePanelAndUnpairs() {
        Screens.signedIn(server.signIn("13800000000"));
        BluetoothAgent agent = Screens.freshAgents();
        Screens.paired(agent, "headset-a1", "sn-1", "Voice Headset A1");
        SharedPreferences tokens = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.iflytek.assistant_sdk.pref", Context.MODE_PRIVATE);
        tokens.edit().putString("headset-a1.sn-1", "{\"access_token\":\"headset-token\"}").commit();
        ActivityController<InteractActivity> main = Robolectric.buildActivity(InteractActivity.class).setup();
        main.get().findViewById(R.id.interact_title).performClick();
        Screens.idle();
        main.get().devicePanel.deviceList.getChildAt(0).findViewById(R.id.action_button).performClick();
        DevSettingsActivity settings = Screens.next(main.get(), DevSettingsActivity.class);
        assertEquals("Voice Headset A1", settings.clientName.getText().toString());

        settings.unpairButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(agent.getPairedDevices().isEmpty());
        assertFalse(tokens.contains("headset-a1.sn-1"));
        assertTrue(settings.isFinishing());
        main.destroy();
    }
}
