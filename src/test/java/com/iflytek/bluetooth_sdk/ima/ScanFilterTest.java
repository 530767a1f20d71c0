package com.iflytek.bluetooth_sdk.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.iflytek.vassistant.ui.Screens;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.auth.AssistantAgent;

import com.iflytek.bluetooth_sdk.ima.channel.ImaError;
import com.iflytek.bluetooth_sdk.ima.channel.OnChannelScanListener;
import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@RunWith(RobolectricTestRunner.class)
public class ScanFilterTest {

    @Test
    public void scanReportsAdvertisersOfTheServiceWithTheClassicMacTheyCarry() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Screens.signedIn("t");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // service FE04 and a classic MAC; FE04 and other maker data; another service with a MAC
        scanner.addScanResult(result(adapter, "00:00:00:00:00:01", 0xFE04, 0xFE, 0x04, 0xAA, 0x0B, 0xCC, 0x0D, 0xEE, 0x0F));
        scanner.addScanResult(result(adapter, "00:00:00:00:00:02", 0xFE04, 0x01, 0x02, 0xAA, 0x0B, 0xCC, 0x0D, 0xEE, 0x0F));
        scanner.addScanResult(result(adapter, "00:00:00:00:00:03", 0x180F, 0xFE, 0x04, 0xAA, 0x0B, 0xCC, 0x0D, 0xEE, 0x0F));

        final List<ScanFilterResult> found = new ArrayList<>();
        AssistantAgent agent = new AssistantAgent(context);
        agent.bluetoothEnabled = true;
        agent.scanListener = new OnChannelScanListener() {
            public void onDeviceFound(ScanFilterResult result) {
                found.add(result);
            }

            public void onError(ImaError error) {
            }
        };
        agent.startScan(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, found.size());
        Collections.sort(found, (a, b) -> a.getBleDevice().mac.compareTo(b.getBleDevice().mac)); // found in any order
        assertEquals("00:00:00:00:00:01", found.get(0).getBleDevice().mac);
        assertEquals("AA:0B:CC:0D:EE:0F", found.get(0).getBtDevice().mac);
        assertEquals("00:00:00:00:00:02", found.get(1).getBleDevice().mac);
        assertNull(found.get(1).getBtDevice());
    }

    /** An advertisement: flags, one 16-bit service UUID, and 8 bytes of maker data. */
    private static ScanResult result(BluetoothAdapter adapter, String mac, int service, int... maker) {
        byte[] record = new byte[3 + 4 + 4 + maker.length];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) service, (byte) (service >> 8), (byte) (3 + maker.length), (byte) 0xFF, 0x34, 0x12};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < maker.length; i++) {
            record[head.length + i] = (byte) maker[i];
        }
        return new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -50, 0);
    }
}
