/*
 * Device connection states, which can also be decoded from their declaration index.
 */
package com.iflytek.vassistant.model.device;

import java.io.Serializable;

public enum CONNECT_STATUS implements Serializable {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    CONNECT_FAILED;

    /**
     * Index 1 gives CONNECTED; an index outside 0 to 3 throws.
     */
    public static CONNECT_STATUS valueOf(int i) {
        return values()[i];
    }
}
