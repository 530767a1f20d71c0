// Stand-in for playerbase's OnPlayerEventListener (com.kk.taurus.playerbase.event). Events and their
// bundle keys: -99031 state changed (int_data = AVPlayer.STATE_*), -99019 position each second while
// playing (int_arg1 position ms, int_arg2 duration ms), -99018 prepared and -99017 video size changed
// (int_arg1 width, int_arg2 height; -99017 also int_arg3/int_arg4 sample aspect ratio, 0 when unknown).
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
