/*
 * Plays one audio URI at a time through an Android MediaPlayer, with the work spread across
 * threads. playByFile, stop and destroy queue commands on a background HandlerThread, whose
 * ControlHandler runs the handle methods in the order they were sent. The MediaPlayer listeners
 * and the handle methods report events by posting notices to NoticeHandler on the main looper,
 * which forwards them to the PlayerCallback. Once playback starts, a Timer samples the position
 * every positionInterval ms. MediaPlayer use is serialized on lock, while state and the
 * mediaPlayer reference go through methods synchronized on this instance, a second monitor.
 */
package app.media;

import app.bridge.PlayerCallback;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import app.media.uri.MediaSource;
import app.media.uri.UriMediaSource;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 媒体播放器实现
 * <p>
 * 封装了MediaPlayer
 */
public final class IflyMediaPlayer {

    /**
     * 多媒体消息发送线程
     */
    public HandlerThread mediaThread;
    /**
     * Null until the first playByFile and again after destroy. While it is null, sendCommand
     * drops commands silently.
     */
    public ControlHandler mediaHandler;

    /**
     * Created by startTimeTicker2, and cancelled and nulled by cancelTimeTicker; each Timer has
     * its own thread, so a restart replaces the Timer instead of reusing it.
     */
    public Timer positionTimer;
    public NoticeHandler noticeHandler;
    /**
     * 循环播放，默认否
     */
    public volatile boolean looping = false;
    /**
     * 播放器锁，保证MediaPlayer同一时间仅支持一个线程调用
     */
    public final Object lock = new Object();
    /**
     * The single MediaPlayer; assign it only through setMediaPlayer so that the six listeners
     * below are registered on each new instance.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Set to true by PreparedListener when async preparation ends and to false by ErrorListener.
     */
    public volatile boolean prepared;
    /**
     * Receives every notice on the main looper; it may be null, and NoticeHandler and
     * PositionNotifier check it before each call.
     */
    public PlayerCallback callback;
    /**
     * 处理AudioStreamType类型，默认music类型
     */
    public int streamType = AudioManager.STREAM_MUSIC;
    /**
     * 播放器状态，默认空闲状态
     */
    public PlayState state = PlayState.IDLE;
    /**
     * 播放进度回调间隔
     */
    public int positionInterval = 1000;
    /**
     * 全局上下文
     */
    public Context appContext;

    /**
     * Keeps only the application context, which stays null when context is null; no thread or
     * MediaPlayer exists until the first playByFile.
     */
    public IflyMediaPlayer(final Context context, PlayerCallback callback) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        // Created here, not with the media thread, so playByFile can post an error before any
        // command thread exists.
        noticeHandler = new NoticeHandler(this);
        this.callback = callback;
        Logger.d(IflyMediaPlayer.TAG, "IflyMediaPlayer() <init>");
    }

    /**
     * An empty or null path never reaches the command thread: it posts NOTICE_ERROR with
     * MEDIA_ERROR_FILE_NOT_FOUND. Otherwise the path is parsed as a Uri, the command thread is
     * created if absent, and MSG_START carries the source to handlePlay2. Holding lock keeps
     * thread creation and the send from interleaving with handleDestroy, which tears the thread
     * down under the same lock.
     */
    public void playByFile(String filePath) {
        Logger.d(IflyMediaPlayer.TAG, "playByFile() filePath = " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            Logger.w(IflyMediaPlayer.TAG, "playByFile() filePath is empty");
            postNotice(NOTICE_ERROR, MEDIA_ERROR_FILE_NOT_FOUND);
            return;
        }
        UriMediaSource playable = new UriMediaSource(Uri.parse(filePath));
        Logger.d(IflyMediaPlayer.TAG, "play() playable = " + playable);
        synchronized (lock) {
            if (mediaThread == null) {
                Logger.d(IflyMediaPlayer.TAG, "initMediaThread()");
                mediaThread = new HandlerThread(IflyMediaPlayer.TAG);
                // Java thread priority 6 is one above Thread.NORM_PRIORITY.
                mediaThread.setPriority(6);
                mediaThread.start();
                mediaHandler = new ControlHandler(this, mediaThread.getLooper());
            }
            sendCommand(MSG_START, playable, 0);
        }
    }

    /**
     * Ignored while state is IDLE. That includes a file still preparing, because state becomes
     * PLAY only in startPlayback; in every other state MSG_STOP runs handleStop2 on the command
     * thread.
     */
    public void stop() {
        Logger.d(IflyMediaPlayer.TAG, "stop()");
        if (getState() == PlayState.IDLE) {
            Logger.d(IflyMediaPlayer.TAG, "stop but mediaplayer not play");
            return;
        }
        sendCommand(MSG_STOP, null, 0);
    }

    /**
     * Checks state first, so an idle player answers false without touching the MediaPlayer.
     * Otherwise it asks the MediaPlayer, which reports false after completion even though state
     * stays PLAY.
     */
    public boolean isPlaying() {
        Logger.d(IflyMediaPlayer.TAG, "isPlaying()");
        synchronized (lock) {
            //精确判断也必须进行锁操作
            if (getState() == PlayState.IDLE) {
                return false;
            }
            if (getMediaPlayer() == null) {
                return false;
            }
            return getMediaPlayer().isPlaying();
        }
    }

    /**
     * Returns 0 when there is no MediaPlayer; IDLE is only logged, and getDuration is still
     * called. PositionTicker calls this while already holding lock, which works because Java
     * monitors are reentrant.
     */
    public int getMediaDuration() {
        int duration;
        synchronized (lock) {
            if (getState() == PlayState.IDLE) {
                Logger.d(IflyMediaPlayer.TAG, "getMediaDuration() mediaState = IDLE");
            }
            if (getMediaPlayer() == null) {
                Logger.d(IflyMediaPlayer.TAG, "getMediaDuration() mediaPlayer is empty");
                return 0;
            }
            duration = getMediaPlayer().getDuration();
        }
        Logger.d(IflyMediaPlayer.TAG, "getMediaDuration() duration = " + duration);
        return duration;
    }

    /**
     * Dropped without effect if playByFile was never called, since sendCommand needs mediaHandler.
     */
    public void destroy() {
        Logger.d(IflyMediaPlayer.TAG, "destroy()");
        sendCommand(MSG_DESTROY, null, 0);
    }

    /**
     * Synchronized on this instance rather than on lock, so command, timer and main threads see a
     * consistent reference.
     */
    public final synchronized MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public final synchronized PlayState getState() {
        return state;
    }

    /**
     * Null only clears the reference. A non-null player gets all six listeners, so preparation,
     * errors and completion are reported only for players installed here.
     */
    public final synchronized void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOnPreparedListener(preparedListener);
            this.mediaPlayer.setOnInfoListener(infoListener);
            this.mediaPlayer.setOnCompletionListener(completionListener);
            this.mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            this.mediaPlayer.setOnErrorListener(errorListener);
            this.mediaPlayer.setOnSeekCompleteListener(seekListener);
        }
    }

    public final synchronized void setState(PlayState state) {
        this.state = state;
    }

    /**
     * what selects the handle method in ControlHandler, object carries the MediaSource for
     * MSG_START, and msec travels in arg1 for MSG_SEEK_TO. With no command thread the call does
     * nothing.
     */
    public final void sendCommand(int what, Object object, int msec) {
        if (mediaHandler != null) {
            Message message = mediaHandler.obtainMessage();
            message.what = what;
            message.obj = object;
            message.arg1 = msec;
            mediaHandler.sendMessage(message);
        }
    }

    /**
     * Usable from any thread because noticeHandler is built in the constructor on the main looper;
     * arg1 holds an error code or buffering percent, and 0 otherwise.
     */
    public final void postNotice(int what, int arg1) {
        Message message = noticeHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        noticeHandler.sendMessage(message);
    }

    public final void cancelTimeTicker() {
        Logger.d(IflyMediaPlayer.TAG, "cancelTimeTicker()");
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    /**
     * Replaces any running timer, then schedules PositionTicker with no delay and a fixed period
     * of positionInterval; with 1000 that gives ticks at 0, 1000, 2000 ms and so on.
     * Timer.schedule throws IllegalArgumentException if the period is not positive.
     */
    public final void startTimeTicker2() {
        Logger.d(IflyMediaPlayer.TAG, "startTimeTicker()");
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        positionTimer = new Timer();
        TimerTask task = new PositionTicker(this);
        positionTimer.schedule(task, 0, IflyMediaPlayer.this.positionInterval);
    }

    /**
     * Runs on the command thread. It cancels ticks, releases the MediaPlayer, clears it and sets
     * IDLE; when there is no MediaPlayer it only logs a warning, and the thread is kept.
     */
    public final void handleDestroy() {
        Logger.d("IflyMediaPlayerV2", "handleDestroy()");
        cancelTimeTicker();
        synchronized (lock) {
            try {
                if (getMediaPlayer() != null) {
                    getMediaPlayer().release();
                    setMediaPlayer(null);
                    setState(PlayState.IDLE);

                    // Quitting the looper from its own handler ends the thread after this message,
                    // unless a start is already queued behind it. After quitting, commands are
                    // dropped because mediaHandler is null.
                    if (!mediaHandler.hasMessages(MSG_START)) {
                        mediaThread.quit();
                        mediaThread = null;
                        mediaHandler = null;
                    }
                } else {
                    Logger.w("IflyMediaPlayerV2", "release but mediaplayer is empty");
                }
            } catch (Exception e) {
                Logger.d("IflyMediaPlayerV2", "stop error");
            }
        }
    }

    /**
     * Called from PreparedListener once preparation finishes; state becomes PLAY only here, and
     * the first tick fires at once.
     */
    public final void startPlayback(MediaPlayer mediaPlayer) {
        Logger.d(IflyMediaPlayer.TAG, "handlePlayImpl()");
        mediaPlayer.start();
        setState(PlayState.PLAY);
        startTimeTicker2();
    }

    /**
     * The ticker is cancelled before the check, so progress updates stop even if the player was
     * not playing. State becomes PAUSE and NOTICE_PAUSE is posted only when the MediaPlayer
     * reports that it is playing.
     */
    public final void handlePause2() {
        cancelTimeTicker();
        Logger.d(IflyMediaPlayer.TAG, "handlePause()");
        synchronized (lock) {
            if (getMediaPlayer() == null) {
                Logger.w("IflyMediaPlayerV2", "pause but mediaplayer is empty");
                return;
            }
            if (getMediaPlayer().isPlaying()) {
                try {
                    getMediaPlayer().pause();
                    setState(PlayState.PAUSE);
                    postNotice(NOTICE_PAUSE, 0);
                } catch (Exception e) {
                    Logger.w("IflyMediaPlayerV2", "", e);
                }
            }
        }
    }

    /**
     * Acts only from PAUSE: it restarts the MediaPlayer, sets PLAY, posts NOTICE_RESUME and
     * restarts the ticker, which was cancelled by handlePause2.
     */
    public final void handleResume2() {
        Logger.d(IflyMediaPlayer.TAG, "handleResume()");
        synchronized (lock) {
            if (getMediaPlayer() == null) {
                Logger.w("IflyMediaPlayerV2", "resume but mediaplayer is empty");
                return;
            }
            if (getState() == PlayState.PAUSE) {
                try {
                    getMediaPlayer().start();
                    setState(PlayState.PLAY);
                    postNotice(NOTICE_RESUME, 0);
                    startTimeTicker2();
                } catch (Exception e) {
                    Logger.w("IflyMediaPlayerV2", "", e);
                }
            }
        }
    }

    /**
     * Seeks to the arg1 milliseconds unless state is IDLE; SeekCompleteListener reports when the
     * seek finishes.
     */
    public final void handleSeekTo2(int msec) {
        Logger.d(IflyMediaPlayer.TAG, "handleSeekTo()");
        synchronized (lock) {
            if (getMediaPlayer() == null) {
                Logger.w("IflyMediaPlayerV2", "resume but mediaplayer is empty");
                return;
            }
            if (getState() != PlayState.IDLE) {
                getMediaPlayer().seekTo(msec);
            }
        }
    }

    /**
     * && binds tighter than ||, so this branch runs when the MediaPlayer is playing or when state
     * is PAUSE. The old player is released and a fresh one is installed through setMediaPlayer so
     * that it has listeners; state becomes IDLE even if release throws.
     */
    public final void handleStop2() {
        Logger.d(IflyMediaPlayer.TAG, "handleStop()");
        cancelTimeTicker();
        synchronized (lock) {
            if (getMediaPlayer() != null && getMediaPlayer().isPlaying() ||
                    getState() == PlayState.PAUSE) {
                try {
                    getMediaPlayer().release();
                    postNotice(NOTICE_STOP, 0);
                    setMediaPlayer(new MediaPlayer());
                } catch (Exception e) {
                    Logger.w("IflyMediaPlayerV2", "", e);
                }
                setState(PlayState.IDLE);
            }
        }
    }

    /**
     * Creates a MediaPlayer on first use. Then, under lock, it stops any current media, resets the
     * player, applies the current streamType and looping, and starts async preparation; playback
     * begins in PreparedListener. Any exception, including a source that is not a UriMediaSource,
     * posts NOTICE_ERROR with MEDIA_ERROR_PLAY_FAULT.
     */
    public final void handlePlay2(MediaSource playable) {
        Logger.d("IflyMediaPlayerV2", "handlePlay() playable = " + playable);
        if (getMediaPlayer() == null) {
            Logger.d(IflyMediaPlayer.TAG, "initMediaPlayer()");
            if (getMediaPlayer() != null) {
                try {
                    getMediaPlayer().release();
                } catch (Exception e) {
                    Logger.w("IflyMediaPlayerV2", "", e);
                }
                setMediaPlayer(null);
            }
            setMediaPlayer(new MediaPlayer());
        }
        synchronized (lock) {
            handleStop2();//先清理上一个媒体
            try {
                getMediaPlayer().reset();

                getMediaPlayer().setDataSource(appContext, ((UriMediaSource) playable).uri);

                getMediaPlayer().setAudioStreamType(streamType);
                getMediaPlayer().setLooping(looping);

                // 异步准备，准备完成后由PreparedListener开始播放
                getMediaPlayer().prepareAsync();
                postNotice(NOTICE_PREPARE_START, 0);
            } catch (Exception e) {
                Logger.w("IflyMediaPlayerV2", "", e);
                postNotice(NOTICE_ERROR, MEDIA_ERROR_PLAY_FAULT);
            }
        }
    }


    // 通知类型定义

    /**
     * 播放准备完成
     */
    public static final int NOTICE_PREPARE = 200;

    /**
     * 播放准备开始
     */
    public static final int NOTICE_PREPARE_START = 210;

    /**
     * 播放失败
     */
    public static final int NOTICE_ERROR = 202;

    /**
     * 播放停止
     */
    public static final int NOTICE_STOP = 203;

    /**
     * 播放暂停
     */
    public static final int NOTICE_PAUSE = 204;

    /**
     * 播放继续
     */
    public static final int NOTICE_RESUME = 205;

    /**
     * 播放完成
     */
    public static final int NOTICE_COMPLETE = 201;

    /**
     * 网络缓冲开始
     */
    public static final int NOTICE_BUFFERING_START = 206;

    /**
     * 网络缓冲完成
     */
    public static final int NOTICE_BUFFERING_END = 207;

    /**
     * 网络缓冲进度更新
     */
    public static final int NOTICE_BUFFERING_UPDATE = 208;

    /**
     * 跳播完成
     */
    public static final int NOTICE_SEEK_COMPLETE = 209;

    /**
     * 暂停消息
     */
    static final int MSG_PAUSE = 3;

    /**
     * 继续消息
     */
    static final int MSG_RESUME = 4;

    /**
     * 跳播消息
     */
    static final int MSG_SEEK_TO = 6;

    /**
     * 开始消息
     */
    static final int MSG_START = 1;

    /**
     * 停止消息
     */
    static final int MSG_STOP = 2;

    /**
     * 销毁消息
     */
    static final int MSG_DESTROY = 5;

    // 错误类型
    /**
     * 文件未找到
     */
    public static final int MEDIA_ERROR_FILE_NOT_FOUND = 32769;
    /**
     * 播放错误
     */
    public static final int MEDIA_ERROR_PLAY_FAULT = 32770;
    static final String TAG = "IflyMediaPlayerV2";

    /**
     * Field initializers run before the constructor body, so these listeners exist before any
     * setMediaPlayer call; each one forwards MediaPlayer events to this player.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    public MediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    public MediaPlayer.OnSeekCompleteListener seekListener = new SeekCompleteListener(this);
    public MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
    public MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
}
