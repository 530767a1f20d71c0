package com.iflytek.bluetooth_sdk.ima;

import com.iflytek.bluetooth_sdk.ima.channel.SuperAppScanFilter;

/**
 * The scan filter the app hands to BleScanner: an advertisement of the FE04 service is a
 * headset, and an 8-byte manufacturer entry FE 04 m0..m5 gives its classic MAC.
 */
public class ScanFilter extends SuperAppScanFilter {
}
