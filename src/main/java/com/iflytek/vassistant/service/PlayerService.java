/*
 * Runs the playback notification and turns its button presses into playback commands for the
 * shared EVS client. Each notification button is a PendingIntent back to this service, so a press
 * arrives in onStartCommand as one of the action strings. Play and pause toggle the audio player,
 * while next and previous go through sendCommandOrDefer. When EVS is not connected,
 * sendCommandOrDefer parks the command in pendingCommand and sets waitingForEvsConnection, and
 * evsConnectionReceiver sends the command once a connected broadcast arrives. The media session
 * created in onCreate lasts until onDestroy and supplies the token for the MediaStyle
 * notification.
 */
package com.iflytek.vassistant.service;

import app.bluetooth.AlbumArtListener;
import app.auth.AssistantAgent;
import app.evs.VoiceEvsClient;
import app.base.common.util.ActionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.iflytek.cyber.evs.sdk.EvsClient;
import com.iflytek.cyber.evs.sdk.agent.AudioPlayer;
import com.iflytek.cyber.evs.sdk.agent.PlaybackController;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.VaApplication;
import com.iflytek.vassistant.model.PlayerInfo;
import com.iflytek.vassistant.model.PlayerInfoStorage;
import com.iflytek.vassistant.ui.PlayerActivity;

public class PlayerService extends Service {
    /**
     * Each action is the package prefix joined directly to the class simple name with no
     * separator, e.g. "com.iflytek.vassistant" + "PlayerService" + ".ACTION_PLAY". Senders must
     * use these constants rather than retyping the string.
     */
    public static final String actionPlay = "com.iflytek.vassistant"
            + PlayerService.class.getSimpleName()
            + ".ACTION_PLAY";
    public static final String actionPause = "com.iflytek.vassistant"
            + PlayerService.class.getSimpleName()
            + ".ACTION_PAUSE";
    public static final String actionPlayPrevious = "com.iflytek.vassistant"
            + PlayerService.class.getSimpleName()
            + ".ACTION_PLAY_PREVIOUS";
    public static final String actionPlayNext = "com.iflytek.vassistant"
            + PlayerService.class.getSimpleName()
            + ".ACTION_PLAY_NEXT";
    public static final String actionUpdateNotification = "com.iflytek.vassistant"
            + PlayerService.class.getSimpleName()
            + ".ACTION_UPDATE_NOTIFICATION";
    public static final String actionClose = "com.iflytek.vassistant"
            + PlayerService.class.getSimpleName()
            + ".ACTION_CLOSE";

    /**
     * Set when a next or previous command is parked to wait for an EVS connection. It is cleared
     * by a direct send and by the first connection broadcast received afterwards.
     */
    public boolean waitingForEvsConnection;
    /**
     * The command parked while disconnected. It is only overwritten, never reset, and it is read
     * only when a connected broadcast arrives while the service is waiting.
     */
    public PlaybackController.Command pendingCommand;
    // One session for the service's life, its token shown by every notification update.
    public MediaSessionCompat mediaSession;

    public PlayerService() {
    }

    /**
     * Static entry point that builds and posts the notification on the given service, using the
     * bitmap as its large icon.
     */
    public static void showNotificationFor(PlayerService service, Bitmap bitmap) {
        service.showNotification(bitmap);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder, so the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "MediaSession");
        // Listens for all three EVS connection outcomes. Any of them ends a wait, but only the
        // connected outcome resends the parked command.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.vassistant.action.EVS_CONNECTED");
        filter.addAction("com.iflytek.vassistant.action.EVS_CONNECT_FAILED");
        filter.addAction("com.iflytek.vassistant.action.EVS_ERROR");
        registerReceiver(evsConnectionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the session and unregisters the receiver that was registered in onCreate.
        mediaSession.release();
        unregisterReceiver(evsConnectionReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers no intent
        if (intent == null)
            return START_STICKY;

        // The flag comes from isForeground(). When it is true, play, pause, next and previous show
        // the no_exited_network toast and send nothing.
        boolean isExited = ((VaApplication)getApplication()).isForeground();
        EvsClient evsClient = VoiceEvsClient.instance;

        // Close is checked before the client null check, so the notification can be dismissed and
        // the service stopped even when there is no EVS client. It stops playback if a client
        // exists, cancels notification id 1 (the id startForeground uses), broadcasts
        // FINISH_PLAYER and returns START_NOT_STICKY so the system does not restart the service.
        if(intent.getAction() != null
                && TextUtils.equals(intent.getAction(), actionClose)) {
            if(evsClient != null)
                evsClient.getAudioPlayer().stop("PLAYBACK");
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE))
                    .cancel(1);
            stopForeground(true);
            sendBroadcast(new Intent("com.iflytek.vassistant.action.FINISH_PLAYER"));
            stopSelf();
            return START_NOT_STICKY;
        }

        // Without a client, every remaining action is ignored.
        if(evsClient == null)
            return START_STICKY;

        // Pause and play both call togglePlayPause, so the action only chose the button icon; the
        // real effect depends on the player's current state.
        if (TextUtils.equals(intent.getAction(), actionPause)) {
            if (isExited) {
                ActionUtil.showToast(this, R.string.no_exited_network);
                return START_STICKY;
            }
            togglePlayPause();
        } else if (TextUtils.equals(intent.getAction(), actionPlay)) {
            if (isExited) {
                ActionUtil.showToast(this, R.string.no_exited_network);
                return START_STICKY;
            }
            togglePlayPause();
        } else if (TextUtils.equals(intent.getAction(), actionPlayNext)) {
            // A true return means the command was refused. Returning early and falling through
            // both end in START_STICKY.
            if (sendCommandOrDefer(PlaybackController.Command.Next)) {
                return START_STICKY;
            }
        } else if (TextUtils.equals(intent.getAction(), actionPlayPrevious)) {
            if (sendCommandOrDefer(PlaybackController.Command.Previous)) {
                return START_STICKY;
            }
        } else if (TextUtils.equals(intent.getAction(), actionClose)) {
            // Already handled before the client check
        } else if (TextUtils.equals(intent.getAction(), actionUpdateNotification)) {
            // Only the image load starts here, with AlbumArtListener receiving the result. Nothing
            // happens when no player info is stored.
            PlayerInfo playerInfo = PlayerInfoStorage.get().getPlayerInfo();
            if (playerInfo != null) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                String imageUrl = playerInfo.content.imageUrl;
                AlbumArtListener listener = new AlbumArtListener(this);
                imageLoader.loadImage(imageUrl, listener);
            }
        }
        return START_STICKY;
    }

    public final void togglePlayPause() {
        EvsClient evsClient = VoiceEvsClient.instance;
        if (evsClient != null) {
            AudioPlayer player = evsClient.getAudioPlayer();
            // Resumes when the state string is PAUSED and pauses when it is PLAYING. Any other
            // state string does nothing.
            if ("PAUSED".equals(player.getPlaybackState())) {
                player.resume("PLAYBACK");
            } else if ("PLAYING".equals(player.getPlaybackState())) {
                player.pause("PLAYBACK");
            }
        }
    }

    /**
     * Send command to EVS client when it is connected,
     * or else staged pending command for sending later,
     * and try to connect EVS
     *
     * @param command Playback command
     * @return true if the command was rejected, for early return flag
     */
    public final boolean sendCommandOrDefer(PlaybackController.Command command) {
        // There are three outcomes. If the foreground flag is set, it shows a toast and returns
        // true. If EVS is not connected, it parks the command, marks the wait, asks AssistantAgent
        // to connect and returns false. If EVS is connected, it clears the wait and sends at once
        // when a playback controller exists. evsClient is not null-checked here, so callers must
        // ensure VoiceEvsClient.instance is set, as onStartCommand does.
        boolean isExited = ((VaApplication)getApplication()).isForeground();
        EvsClient evsClient = VoiceEvsClient.instance;
        AssistantAgent assistantAgent = AssistantAgent.instance;
        if (isExited) {
            ActionUtil.showToast(this, R.string.no_exited_network);
            return true;
        } else if (!evsClient.isEvsConnected()) {
            // A second deferral before the connection arrives replaces the first parked command,
            // so only the latest one is retried.
            waitingForEvsConnection = true;
            pendingCommand = command;
            assistantAgent.connectEvs();
        } else {
            waitingForEvsConnection = false;
            if (evsClient.getPlaybackController() != null) {
                evsClient.getPlaybackController().sendCommand(command, null);
            }
        }
        return false;
    }

    public final void dispatchCommand(VoiceEvsClient evsClient,
                                      PlaybackController.Command command) {
        // Sends with a null callback, and silently skips when the client has no playback
        // controller.
        if (evsClient.getPlaybackController() != null) {
            evsClient.getPlaybackController().sendCommand(command, null);
        }
    }

    public BroadcastReceiver evsConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while nothing is waiting are ignored. The flag is cleared on
            // the first one, so a failed or error outcome drops the parked command.
            if (!waitingForEvsConnection) {
                return;
            }

            waitingForEvsConnection = false;

            if ("com.iflytek.vassistant.action.EVS_CONNECTED".equals(intent.getAction())) {
                // Retry previous command
                PlaybackController.Command command = pendingCommand;
                // Resume is never resent. onStartCommand only ever parks Next or Previous.
                if (command != null && command != PlaybackController.Command.Resume) {
                    dispatchCommand(VoiceEvsClient.instance, command);
                }
            }
        }
    };

    public final void showNotification(Bitmap bitmap) {
        // Nothing is posted without stored player info.
        PlayerInfo playerInfo = PlayerInfoStorage.get().getPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        NotificationManager manager = (NotificationManager)getSystemService(
                NOTIFICATION_SERVICE);
        Intent rootIntent = new Intent(this, PlayerActivity.class);
        // Tapping the notification opens PlayerActivity, with request code 0 and no flags.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                0,
                rootIntent,
                0);

        NotificationCompat.Action action;
        // The middle button follows the stored playing state: a pause icon with the pause action
        // while music plays, and a play icon with the play action otherwise.
        if (PlayerInfoStorage.get().isMusicPlaying()) {
            action = new NotificationCompat.Action(
                    R.drawable.ic_pause_black_24dp,
                    "",
                    createActionIntent(actionPause)
            );
        } else {
            action = new NotificationCompat.Action(
                    R.drawable.ic_play_arrow_black_24dp,
                    "",
                    createActionIntent(actionPlay)
            );
        }

        // From API 26 a notification needs a channel. The "music" channel is created on every
        // call, at low importance and without vibration, using the current title as its name and
        // the artist as its description. Creating an existing channel id updates its name and
        // description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create notification channel first
            CharSequence name = playerInfo.content.musicTitle;
            String description = playerInfo.content.musicArtist;
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel =
                    new NotificationChannel("music", name, importance);
            mChannel.setDescription(description);
            mChannel.enableVibration(false);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
        }

        // The buttons run previous, play/pause, next in that order. setOnlyAlertOnce stops
        // repeated updates of the same notification from alerting again.
        Notification notification = new NotificationCompat.Builder(this, "music")
                .setSmallIcon(R.drawable.ic_eva_24dp)
                .setLargeIcon(bitmap)
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent)
                .setContentTitle(playerInfo.content.musicTitle)
                .setContentText(playerInfo.content.musicArtist)
                .addAction(R.drawable.ic_skip_previous_black_24dp, "",
                        createActionIntent(actionPlayPrevious))
                .addAction(action)
                .addAction(R.drawable.ic_skip_next_black_24dp, "",
                        createActionIntent(actionPlayNext))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken()))
                .build();

        // startForeground with id 1 puts the service in the foreground. Reusing the id lets later
        // calls replace the notification and lets close cancel it.
        startForeground(1, notification);
    }

    public final PendingIntent createActionIntent(String action) {
        // All actions share request code 0 and explicit intents that differ only by action.
        // PendingIntent matching compares the action, so each action string yields its own
        // PendingIntent.
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);
        return PendingIntent.getService(
                this,
                0,
                intent,
                0
        );
    }
}
