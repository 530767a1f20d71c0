/*
 * Stands in for the vendor speech SDK's media-source factory
 * (com.iflytek.cyber.evs.sdk.agent.impl.audioplayer.MediaSourceFactory): PromptPlayer only constructs one, and
 * the stand-in audio player (AudioPlayerImpl) needs none, so it holds nothing.
 */
package com.iflytek.cyber.evs.sdk.agent.impl.audioplayer;

import android.content.Context;

public class MediaSourceFactory {

    public MediaSourceFactory(Context context) {
    }
}
