package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import app.auth.AssistantAgent;

/**
 * The device matcher AssistantAgent consults when a Bluetooth device connects: true means the
 * device is one to connect to.
 */
public interface DeviceFilter extends AssistantAgent.DeviceMatcher {
    boolean matches(BluetoothDevice device);
}
