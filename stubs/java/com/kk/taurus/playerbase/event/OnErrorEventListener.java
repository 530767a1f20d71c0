// Stand-in for playerbase's OnErrorEventListener (com.kk.taurus.playerbase.event). The MediaPlayer decoder
// reports every error as -88000, with MediaPlayer's what/extra as int_arg1/int_arg2.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    void onErrorEvent(int eventCode, Bundle bundle);
}
