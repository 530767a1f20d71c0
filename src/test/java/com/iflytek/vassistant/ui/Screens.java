package com.iflytek.vassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.auth.AssistantAgent;
import app.auth.DeviceAuthAgent;
import app.bluetooth.BluetoothAgent;
import app.db.dao.DeviceDao;
import app.evs.VoiceEvsClient;

import com.iflytek.bluetooth_sdk.ima.channel.Channel;
import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.bluetooth_sdk.ima.profile.DeviceProfile;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screen tests share: a signed-in user, fresh agents, the next screen, waiting for the network. */
public final class Screens {

    /** Stores an access token as a sign-in leaves it. */
    public static void signedIn(String accessToken) {
        AuthResponse response = new AuthResponse();
        response.setAccessToken(accessToken);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.iflytek.cyber.evs.sdk.auth.pref",
                Context.MODE_PRIVATE).edit().putString("token", response.toJSONString()).commit();
    }

    /** The agents of this test's application (the singletons outlive a test). */
    public static BluetoothAgent freshAgents() {
        VoiceEvsClient.instance = null;
        DeviceAuthAgent.instance = null;
        AssistantAgent.instance = null;
        BluetoothAgent.instance = null;
        AssistantAgent.getInstance(RuntimeEnvironment.getApplication());
        return BluetoothAgent.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A headset paired before: its row in the app's database. */
    public static void paired(BluetoothAgent agent, String clientId, String deviceId, String name) {
        DeviceDao.PairedDevice device = new DeviceDao.PairedDevice();
        device.clientId = clientId;
        device.deviceId = deviceId;
        device.btDevice = new ScanFilterResult.BtDevice(name, "00:11:22:33:44:55", Channel.RFCOMM);
        device.profile = new DeviceProfile(clientId, "", name);
        agent.getDeviceDao().database.insert("paired_device", null, device.toContentValues());
    }

    /** The next screen that from started, shown. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Main-looper time goes on with the clock while it waits. */
    public static void awaitWhileTimeGoesOn(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private Screens() {
    }
}
