/*
 * Adapts `EvsVideoPlayer` to the EVS SDK's `VideoPlayer` agent. Commands such as play, pause,
 * resume, seek and stop go straight to the wrapped `AVPlayer`. Its state, error and position
 * events come back as `VideoPlayer`'s `onStarted`, `onResumed`, `onPaused`, `onStopped`,
 * `onCompleted`, `onError` and `onPositionUpdated`. Those callbacks carry `player.url` as the
 * resource id, or "" when it is null. Each command returns false only when `player` is null, and
 * otherwise returns true once the call is issued, without waiting for the player.
 */
package app.player.evs;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import kotlin.sequences.Sequence;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import com.iflytek.cyber.evs.sdk.agent.VideoPlayer;
import com.kk.taurus.playerbase.entity.DataSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

public class VideoPlayerImpl extends VideoPlayer {
    public static volatile VideoPlayerImpl instance;
    public EvsVideoPlayer player;
    public EvsVideoPlayer.PlayerListener listener = new EvsVideoPlayer.PlayerListener() {
        @Override
        public void onStateChanged(EvsVideoPlayer player, int state) {
            Log.d("VideoPlayerImpl", "onPlayerStateChanged(" + state + ")");
            // States map as follows: 3 gives started or resumed, 4 gives paused, 0 and 5 give
            // stopped, and -2 and 6 give completed. Any other state is ignored.
            switch (state) {
                case 3:
                    // A started player that already has a position is resuming
                    if (player.mediaPlayer.getCurrentPosition() > 0) {
                        if (player.url != null) {
                            onResumed(player.url);
                        } else {
                            onResumed("");
                        }
                    } else {
                        if (player.url != null) {
                            onStarted(player.url);
                        } else {
                            onStarted("");
                        }
                    }
                    break;
                case 4:
                    if (player.url != null) {
                        onPaused(player.url);
                    } else {
                        onPaused("");
                    }
                    break;
                case 0:
                case 5:
                    if (player.url != null) {
                        onStopped(player.url);
                    } else {
                        onStopped("");
                    }
                    break;
                case -2:
                case 6:
                    if (player.url != null) {
                        onCompleted(player.url);
                    } else {
                        onCompleted("");
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onError(EvsVideoPlayer player, String errCode, String errMsg) {
            if (player.url != null) {
                // The outer class name is needed because this listener's own `onError` hides the
                // agent's two-argument `onError`. The error message is dropped here.
                VideoPlayerImpl.this.onError(player.url, errCode);
            } else {
                VideoPlayerImpl.this.onError("", errCode);
            }
        }

        @Override
        public void onPositionChanged(EvsVideoPlayer player, long position) {
            if (player.url != null) {
                onPositionUpdated(player.url, position);
            } else {
                onPositionUpdated("", position);
            }
        }
    };

    public VideoPlayerImpl(Context context) {
        EvsVideoPlayer videoPlayer = this.player;
        if (videoPlayer != null) {
            videoPlayer.mediaPlayer.stop();
            videoPlayer.mediaPlayer.destroy();
        }
        // A fresh player is created and given `listener`, so its events reach this agent's
        // callbacks.
        player = new EvsVideoPlayer();
        player.listener = listener;
    }

    @Override
    public boolean exit() {
        if (player != null) {
            // Exiting only stops playback, the same as `stop()`.
            player.mediaPlayer.stop();
            return true;
        }
        return false;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            // Duration and offset are read live from `AVPlayer`, and both are 0 when there is no
            // player.
            return player.mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public long getOffset() {
        if (player != null) {
            return player.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean pause() {
        if (player != null) {
            player.mediaPlayer.pause();
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToForegroundIfAvailable() {
        // There is no foreground or background switching, so both requests always report false.
        return false;
    }

    @Override
    public boolean moveToBackground() {
        return false;
    }

    @Override
    public boolean play(String url, String localUrl) {
        // `url` is only recorded for the callbacks. `localUrl` is what is actually loaded and
        // logged.
        Log.d("VideoPlayerImpl", "try to play " + localUrl + " on video player");
        if (player != null) {
            player.url = url;
            // The encoding step applies only to API level 19 and below. Newer levels load
            // `localUrl` as given.
            if (Build.VERSION.SDK_INT <= 19) {
                // Percent-encode every non-ASCII character of the address
                Regex regex = new Regex("[^\\p{ASCII}]");
                Sequence<MatchResult> matches = regex.findAll(localUrl, 0);
                Iterator<MatchResult> iterator = matches.iterator();
                while (iterator.hasNext()) {
                    MatchResult matchResult = iterator.next();
                    try {
                        // "é" becomes "%C3%A9". `replace` swaps every occurrence at once, so a
                        // later match of the same character finds nothing left to change.
                        localUrl = localUrl.replace(matchResult.getValue(), URLEncoder.encode(matchResult.getValue(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        // utf-8 is always supported
                    }
                }
                DataSource dataSource = new DataSource(localUrl);
                player.mediaPlayer.setDataSource(dataSource);
                // Playback starts right after the source is set. Progress is reported later
                // through the state events, not by this return value.
                player.mediaPlayer.start();
            } else {
                DataSource dataSource = new DataSource(localUrl);
                player.mediaPlayer.setDataSource(dataSource);
                player.mediaPlayer.start();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean resume() {
        if (player != null) {
            player.mediaPlayer.resume();
            return true;
        }
        return false;
    }

    @Override
    public boolean seekTo(long offset) {
        // The superclass is told about the seek first. The offset is then narrowed to int, so it
        // must fit in the int range.
        super.seekTo(offset);
        if (player != null) {
            player.mediaPlayer.seekTo((int) offset);
            return true;
        }
        return false;
    }

    @Override
    public boolean stop() {
        if (player != null) {
            player.mediaPlayer.stop();
            return true;
        }
        return false;
    }
}
