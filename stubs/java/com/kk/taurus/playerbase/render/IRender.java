// Stand-in for playerbase's IRender (com.kk.taurus.playerbase.render): the interfaces EvsVideoPlayer uses
// for a video surface; the app has no view that implements them.
package com.kk.taurus.playerbase.render;

import com.kk.taurus.playerbase.AVPlayer;

public interface IRender {
    void updateVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    interface IRenderHolder {
        void bindPlayer(AVPlayer player);
    }

    interface IRenderCallback {
        void onSurfaceCreated(IRenderHolder renderHolder, int width, int height);

        void onSurfaceChanged(IRenderHolder renderHolder, int format, int width, int height);

        void onSurfaceDestroy(IRenderHolder renderHolder);
    }
}
