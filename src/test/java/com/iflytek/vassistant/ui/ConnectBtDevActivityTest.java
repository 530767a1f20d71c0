package com.iflytek.vassistant.ui;

import static com.iflytek.vassistant.ui.Screens.awaitWhileTimeGoesOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.auth.AssistantAgent;
import app.auth.DeviceAuthAgent;
import app.bluetooth.BluetoothAgent;
import app.db.dao.DeviceDao;
import app.device2.MediaAction;
import app.device2.MediaCommand;
import app.device2.MessageType;
import app.device2.Request;
import app.evs.VoiceEvsClient;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.vassistant.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubs.Headset;
import stubs.LocalServer;

/**
 * The headset from the scan to its last command, through the app's screens and agents.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectBtDevActivityTest {
    private static final String PHONE = "13800000000";

    @Rule
    public LocalServer server = new LocalServer();
    @Rule
    public Headset headset = new Headset();

    private final Application app = RuntimeEnvironment.getApplication();
    private ConnectBtDevActivity screen;

    @Before
    public void signIn() {
        AssistantAgent.instance = null;
        DeviceAuthAgent.instance = null;
        BluetoothAgent.instance = null;
        VoiceEvsClient.instance = null;
        AssistantAgent.getInstance(app);
        BluetoothAgent.getInstance(app);
        Screens.signedIn(server.signIn(PHONE));
        boolean[] signedIn = {false};
        AssistantAgent.instance.loginWithWebView(new WebView(app));
        // what the sign-in page hands to the bridge
        IFlyHome.INSTANCE.login(new JSONObject().fluentPut("phone", PHONE).toJSONString(), answer -> signedIn[0] = true);
        awaitWhileTimeGoesOn(() -> signedIn[0]);
    }

    @Test
    public void scanListsTheHeadset() {
        scan();

        assertEquals(View.VISIBLE, screen.deviceList.getVisibility());
        assertEquals(headset.name, ((TextView) row().findViewById(R.id.device_name)).getText().toString());
        assertEquals(headset.bleAddress, ((TextView) row().findViewById(R.id.device_mac)).getText().toString());
    }

    @Test
    public void connectingPairsWithTheCloudAndShowsTheHeadsetOnTheMainScreen() {
        scan();
        row().performClick();
        awaitWhileTimeGoesOn(() -> shadowOf(screen).peekNextStartedActivity() != null);

        DeviceDao.PairedDevice paired = BluetoothAgent.instance.getDeviceDao().getConnectedDevice();
        assertEquals(headset.productId + "." + headset.serial, paired.id);
        assertEquals(headset.classicAddress, paired.btDevice.getMac());
        assertTrue(kinds().contains(MessageType.PAIR));
        Intent next = shadowOf(screen).getNextStartedActivity();
        InteractActivity main = Robolectric.buildActivity(InteractActivity.class, next).setup().get();
        main.findViewById(R.id.interact_title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View item = main.devicePanel.deviceList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Voice Headset A1", ((TextView) item.findViewById(R.id.device_name)).getText().toString());
        assertEquals(main.getString(R.string.status_connected),
                ((TextView) item.findViewById(R.id.status_text)).getText().toString());
    }

    @Test
    public void aRefusedCloudVerifyMarksTheRowFailed() {
        Screens.signedIn("never-issued");
        scan();
        row().performClick();
        awaitWhileTimeGoesOn(() -> screen.getString(R.string.device_disconnected).equals(
                ((TextView) row().findViewById(R.id.device_status_desc)).getText().toString()));
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void aProductLookupThatFailsMarksTheRowFailed() {
        server.productSearchBroken = true;
        scan();
        row().performClick();
        awaitWhileTimeGoesOn(() -> screen.getString(R.string.device_disconnected).equals(
                ((TextView) row().findViewById(R.id.device_status_desc)).getText().toString()));
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void headsetSpeechGoesToTheRecognizer() {
        connect(false);
        headset.press();
        awaitWhileTimeGoesOn(() -> audioIns().size() == 1 && server.audio(audioIns().get(0)).length == 6400);
        headset.press();
        awaitWhileTimeGoesOn(() -> audioIns().size() == 2 && server.audio(audioIns().get(1)).length == 6400);
    }

    @Test
    public void remoteControlDirectiveReachesTheHeadsetAsMediaCommand() {
        connect(false);
        server.queue("remote_control.command", new JSONObject().fluentPut("remote_id", "")
                .fluentPut("command", "NEXT").fluentPut("mode", ""));
        awaitWhileTimeGoesOn(() -> kinds().contains(MessageType.ISSUE_MEDIA_CONTROL));

        Request command = headset.received.get(kinds().indexOf(MessageType.ISSUE_MEDIA_CONTROL));
        assertEquals(MediaAction.NEXT.value, ((MediaCommand) command.payload_).type_);
    }

    @Test
    public void unpairRemovesTheHeadset() {
        connect(true);
        DevSettingsActivity settings = Robolectric.buildActivity(DevSettingsActivity.class, new Intent()
                .putExtra("device", BluetoothAgent.instance.getPairedDevices().get(0))).setup().get();
        settings.findViewById(R.id.btn_unpair).performClick();
        settings.unpairDialog.findViewById(R.id.tv_confirm).performClick();
        BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset.classicAddress);
        awaitWhileTimeGoesOn(() -> !headset.isLinked() && classic.getBondState() == BluetoothDevice.BOND_NONE);

        assertTrue(BluetoothAgent.instance.getPairedDevices().isEmpty());
    }

    /**
     * The headset is picked from the scan and authorized, with the main screen already open or, as
     * on first use, opened after the pairing; the speech service then runs on its account.
     */
    private void connect(boolean mainScreenFirst) {
        if (mainScreenFirst) {
            Robolectric.buildActivity(InteractActivity.class).setup();
            awaitWhileTimeGoesOn(() -> VoiceEvsClient.instance.isEvsConnected());
        }
        scan();
        row().performClick();
        if (!mainScreenFirst) {
            awaitWhileTimeGoesOn(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Robolectric.buildActivity(InteractActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        }
        AssistantAgent agent = AssistantAgent.instance;
        awaitWhileTimeGoesOn(() -> agent.bluetoothConnected && agent.cloudAuthorized && headset.productId.equals(agent.currentClientId)
                && agent.isEvsConnected());
    }

    /** The scan screen as the product list opens it. */
    private void scan() {
        screen = Robolectric.buildActivity(ConnectBtDevActivity.class, new Intent()
                .putExtra("selected_dev_name", "Voice Headset A1")).setup().get();
        awaitWhileTimeGoesOn(() -> row() != null);
    }

    private View row() {
        idle();
        return screen.deviceList.getChildCount() == 0 ? null : screen.deviceList.getChildAt(0);
    }

    private List<MessageType> kinds() {
        return headset.received.stream().map(Request::getKind).collect(Collectors.toList());
    }

    private List<String> audioIns() {
        return server.requests().stream().filter(r -> "recognizer.audio_in".equals(r.getString("name")))
                .map(r -> r.getString("request_id")).collect(Collectors.toList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
