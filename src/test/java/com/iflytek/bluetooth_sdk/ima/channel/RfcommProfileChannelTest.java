package com.iflytek.bluetooth_sdk.ima.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RfcommProfileChannelTest {

    @Test
    public void everyConnectTriesTwiceBeforeItReportsTheError() throws Exception {
        // With the adapter off no socket can be made, so every attempt fails.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:0B:CC:0D:EE:0F");
        final List<Object> events = new CopyOnWriteArrayList<>();
        RfcommProfileChannel channel = new RfcommProfileChannel(RuntimeEnvironment.getApplication());
        channel.registerChannelListener(new OnChannelListener() {
            public void onDeviceState(BluetoothDevice device, ChannelState state) {
                events.add(state);
            }

            public void onError(ImaError error) {
                events.add(error.getErrorCode());
            }
        });

        for (int i = 1; i <= 2; i++) {
            channel.connect(headset);
            for (int wait = 0; events.size() < i && wait < 200; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(RfcommProfileChannel.RETRY_CONNECT_MAX_NUM, channel.retryConnectNum);
        }
        assertEquals(Arrays.<Object>asList(ImaError.SPP_CONNECT_ERROR, ImaError.SPP_CONNECT_ERROR), events);
    }
}
