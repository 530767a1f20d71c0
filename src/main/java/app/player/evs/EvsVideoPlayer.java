/*
 * Wraps a playerbase `AVPlayer` and turns its player and error events into `PlayerListener` calls.
 * It also keeps the render surface bound to the player. The constructor registers only the player
 * and error listeners. `renderCallback` stores the holder when a surface is created and clears it
 * when the surface is destroyed. Size events then resize `render` and rebind that holder. Any
 * event that arrives while `listener` is null is dropped.
 */
package app.player.evs;

import android.util.Log;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.render.IRender;

public class EvsVideoPlayer {
    public String url;
    public AVPlayer mediaPlayer;
    public IRender render;
    public IRender.IRenderHolder renderHolder;
    public PlayerListener listener;
    public OnPlayerEventListener playerEventListener = (event, bundle) -> {
        // Every event except -99019 is logged. -99019 is the one handled below as a position
        // update.
        if (event != -99019) {
            Log.d("EvsVideoPlayer", "OnPlayerEventListener event: " + event + ",  bundle: " + bundle);
        }

        switch (event) {
            case -99031:
                if (bundle != null) {
                    // The new state in "int_data" is passed on unchanged, and `VideoPlayerImpl`
                    // decides what each value means.
                    int state = bundle.getInt("int_data");
                    if (listener != null) {
                        listener.onStateChanged(this, state);
                    }
                }
                break;
            case -99019:
                if (bundle != null) {
                    int position = bundle.getInt("int_arg1");
                    // Positions are forwarded only while the player is playing, so position events
                    // that arrive after a pause are dropped.
                    if (mediaPlayer.isPlaying()) {
                        if (listener != null) {
                            listener.onPositionChanged(this, position);
                        }
                    }
                }
                break;
            case -99018:
                if (bundle != null) {
                    // Width and height come from "int_arg1" and "int_arg2". After resizing, the
                    // holder is rebound so the surface shows this player.
                    int width = bundle.getInt("int_arg1");
                    int height = bundle.getInt("int_arg2");
                    if (render != null) {
                        render.updateVideoSize(width, height);
                    }
                    if (renderHolder != null) {
                        renderHolder.bindPlayer(mediaPlayer);
                    }
                }
                break;
            case -99017:
                if (bundle != null) {
                    int width = bundle.getInt("int_arg1");
                    int height = bundle.getInt("int_arg2");
                    // This event also carries the sample aspect ratio as numerator and
                    // denominator. Here the holder is not rebound.
                    int sarNum = bundle.getInt("int_arg3");
                    int sarDen = bundle.getInt("int_arg4");
                    if (render != null) {
                        render.updateVideoSize(width, height);
                        render.setVideoSampleAspectRatio(sarNum, sarDen);
                    }
                }
                break;
            default:
                break;
        }
    };
    // Maps player error events to error codes "1001", "1002" and "1003"
    public OnErrorEventListener errorListener = (event, bundle) -> {
        // Seven events share "1002". The message is always null, and error events not listed are
        // ignored.
        switch (event) {
            case -88018:
            case -88017:
            case -88016:
            case -88015:
            case -88014:
            case -88011:
            case -88000:
                if (listener != null) {
                    listener.onError(this, "1002", null);
                }
                break;
            case -88013:
                if (listener != null) {
                    listener.onError(this, "1003", null);
                }
                break;
            case -88012:
                if (listener != null) {
                    listener.onError(this, "1001", null);
                }
                break;
            default:
                break;
        }
    };
    public OnReceiverEventListener receiverListener = (event, bundle) -> {
        Log.d("EvsVideoPlayer", "OnReceiverEventListener event: " + event + ", bundle: " + bundle);
    };
    public IRender.IRenderCallback renderCallback = new IRender.IRenderCallback() {
        @Override
        public void onSurfaceCreated(IRender.IRenderHolder holder, int width, int height) {
            Log.d("EvsVideoPlayer", "onSurfaceCreated: width = " + width + " height = " + height);
            // Keeping the holder lets later size events rebind the player to it.
            renderHolder = holder;
            bindHolder(renderHolder);
        }

        @Override
        public void onSurfaceChanged(IRender.IRenderHolder holder, int format, int width, int height) {

        }

        @Override
        public void onSurfaceDestroy(IRender.IRenderHolder holder) {
            Log.d("EvsVideoPlayer", "onSurfaceDestroy...");
            // Clearing the holder stops size events from binding the player to a destroyed
            // surface.
            renderHolder = null;
        }
    };

    public EvsVideoPlayer() {
        mediaPlayer = new AVPlayer();
        mediaPlayer.setOnPlayerEventListener(playerEventListener);
        mediaPlayer.setOnErrorEventListener(errorListener);
    }

    /**
     * A null holder is ignored, for example before any surface has been created.
     */
    public final void bindHolder(IRender.IRenderHolder holder) {
        if (holder != null) {
            holder.bindPlayer(mediaPlayer);
        }
    }

    public interface PlayerListener {
        void onStateChanged(EvsVideoPlayer player, int state);

        void onError(EvsVideoPlayer player, String errCode, String errMsg);

        void onPositionChanged(EvsVideoPlayer player, long position);
    }
}
