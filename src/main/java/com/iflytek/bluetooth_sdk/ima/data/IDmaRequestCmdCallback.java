/*
 * Single-method callback that is handed a BasePayload.
 */
package com.iflytek.bluetooth_sdk.ima.data;

import com.iflytek.bluetooth_sdk.ima.data.payload.BasePayload;

public interface IDmaRequestCmdCallback {
    public void callback(BasePayload payload);
}
