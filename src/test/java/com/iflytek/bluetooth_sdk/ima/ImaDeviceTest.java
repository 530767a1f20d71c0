package com.iflytek.bluetooth_sdk.ima;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import app.device2.ShortcutConfig;
import app.device2.Transport2;

import com.iflytek.bluetooth_sdk.ima.channel.Channel;
import com.iflytek.bluetooth_sdk.ima.channel.ChannelState;
import com.iflytek.bluetooth_sdk.ima.channel.ImaError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * One BLE session with the headset information already in hand; the channel reports reach it
 * through its channel listener, as ChannelManager hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class ImaDeviceTest {

    private static final String BLE = "00:00:00:00:00:01";
    private static final String CLASSIC = "AA:0B:CC:0D:EE:0F";

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private ImaDevice connect(String btMac) {
        ShortcutConfig info = new ShortcutConfig();
        info.iconUrl_ = CLASSIC;
        a.f.c.m types = new a.f.c.m();
        types.add(Transport2.BLUETOOTH_LOW_ENERGY.value);
        types.add(Transport2.BLUETOOTH_RFCOMM.value);
        info.typeList = types;
        ImaDevice device = new ImaDevice.Builder().setContext(RuntimeEnvironment.getApplication())
                .setChannel(Channel.BLE).setName("headset").setBleMac(BLE).setBtMac(btMac).build();
        device.setInformation(info);
        ConnectionStateEngine.init(BLE, Channel.BLE, "headset");
        device.connect();
        return device;
    }

    private void bleDropped(ImaDevice device) {
        device.mInnerChannelListener.onDeviceState(adapter.getRemoteDevice(BLE), ChannelState.BLE_DISCONNECT);
    }

    @Test
    public void onlyABleLinkDroppedToSwitchReconnectsOverRfcommToTheSameHeadset() {
        ImaDevice device = connect(null);
        bleDropped(device);
        assertEquals(Channel.BLE, device.mChannelManager.getCurrentChannel());

        ConnectionStateEngine.getInstance().setState(ConnectionState.DISCONNETING_BLE);
        bleDropped(device);
        assertEquals(Channel.RFCOMM, device.mChannelManager.getCurrentChannel());
        assertEquals(CLASSIC, device.mChannelManager.getCurrentDevice());
        assertEquals(ConnectionState.CONNECTING_RFCOMM, ConnectionStateEngine.getInstance().getState());

        ImaDevice other = connect("AA:0B:CC:0D:EE:00");
        ConnectionStateEngine.getInstance().setState(ConnectionState.DISCONNETING_BLE);
        bleDropped(other);
        assertEquals(Channel.BLE, other.mBuilder.getChannel());
    }

    @Test
    public void channelErrorsReconnectThreeTimesThenTheSessionFails() {
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(adapter.getRemoteDevice(CLASSIC), BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        ImaDevice device = connect(null);
        final List<ImaError> failures = new ArrayList<>();
        ConnectionStateEngine.getInstance().setListener(new OnImaConnectionListener() {
            public void onDeviceState(DeviceConnectContext detail) {
            }

            public void onError(ImaError e) {
                failures.add(e);
            }
        });

        for (int i = 1; i <= 3; i++) {
            // the system binds a fresh proxy for each request; Robolectric forgets one once closed
            shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
            device.mInnerChannelListener.onError(new ImaError(16));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ConnectionState.CONNECTING_BLE, ConnectionStateEngine.getInstance().getState());
        }
        device.mInnerChannelListener.onError(new ImaError(38));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ConnectionState.DESTROYED, ConnectionStateEngine.getInstance().getState());
        assertEquals(1, failures.size());
        assertEquals(38, failures.get(0).getErrorCode());
    }
}
