/*
 * Plays short prompt sounds from raw resources on a single ExoPlayer, keyed by numeric event
 * codes. init must run first: it builds the player, attaches the end listener and keeps a soft
 * reference to the context, and play does nothing while no player exists. Each play call posts a
 * PlayRunnable to the player's thread. The runnable maps the event to a raw resource id, resolves
 * and caches that resource's URI, starts playback and requests ducking focus from VoiceEvsClient.
 * When playback ends, PlayerEventListener abandons that focus and runs onEnd if one is set.
 */
package app.audio

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Clock
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.util.SparseArray
import android.util.SparseIntArray
import app.evs.VoiceEvsClient
import com.iflytek.cyber.evs.sdk.agent.impl.audioplayer.MediaSourceFactory
import com.iflytek.vassistant.R
import java.lang.ref.SoftReference

object PromptPlayer {

    private val soundIds = arrayOf(107, 108, 109, 110)

    /**
     * Maps event code to raw resource id and is filled once by the object's init block, so codes
     * 107 to 110 are the only ones that give a non-zero id.
     */
    private val soundIdMap: SparseIntArray = SparseIntArray()
    /**
     * Caches the URI resolved for each raw resource id, so the data source is opened for lookup
     * only on the first play of each sound.
     */
    private val uriMap: SparseArray<Uri> = SparseArray()
    private var contextRef: SoftReference<Context>? = null

    private var player: ExoPlayer? = null
    private var onEnd: (() -> Unit)? = null

    init {
        soundIdMap.put(107, R.raw.prompt_event_107)
        soundIdMap.put(108, R.raw.prompt_event_108)
        soundIdMap.put(109, R.raw.prompt_contacts_required)
        soundIdMap.put(110, R.raw.prompt_dialing)
    }

    fun init(context: Context) {
        val application = context.applicationContext

        // Initial bandwidth estimates follow the device's country and network type.
        val htb = DefaultBandwidthMeter.Builder(application).setResetOnNetworkTypeChange(false).build()

        val trackSelection =
            AdaptiveTrackSelection.Factory(
                10000,
                25000,
                25000,
                0.75f, 0.75f, Clock.DEFAULT)
        val trackSelector = DefaultTrackSelector(context, trackSelection)

        MediaSourceFactory(context)

        player = ExoPlayer.Builder(context, DefaultRenderersFactory(context))
            .setTrackSelector(trackSelector).setLoadControl(DefaultLoadControl()).setBandwidthMeter(htb).build()
        // Passing false keeps ExoPlayer from handling audio focus itself, because PlayRunnable
        // requests focus and PlayerEventListener abandons it.
        player?.setAudioAttributes(AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build(), false)
        player?.let {
            val listener = PlayerEventListener()
            it.addListener(listener)
        }

        contextRef = SoftReference(context)
    }

    fun play(keyEvent: Int) {
        // ExoPlayer must be used from its application thread, so the work is posted to that looper
        // rather than run on the caller's thread.
        player?.let { Handler(it.applicationLooper).post(PlayRunnable(it, keyEvent)) }
    }

    /**
     * Returns the same RawResourceDataSource instance on every call, so the media source reads
     * through the very instance PlayRunnable used for URI lookup.
     */
    private class DataSourceFactory(private val source: RawResourceDataSource) :
        DataSource.Factory {
        override fun createDataSource(): DataSource {
            return source
        }
    }

    private class PlayerEventListener : Player.Listener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // 4: playback ended
            if (playbackState == 4) {
                VoiceEvsClient.instance.abandonAudioFocus()
                onEnd?.invoke()
            }
        }
    }

    private class PlayRunnable(
        val player: ExoPlayer,
        val event: Int
    ) : Runnable {
        override fun run() {
            // Stopping first lets a new prompt cut off one that is still playing.
            player.stop()
            // SparseIntArray returns 0 for an event code that was never put.
            val soundId = soundIdMap[event]
            val dataSource = RawResourceDataSource(contextRef?.get()!!)
            val rawDataSourceFactory = DataSourceFactory(dataSource)
            var uri: Uri? = uriMap[soundId]
            if (uri == null) {
                val rawResource = Uri.parse("rawresource:///$soundId")
                // Opening the source and then reading its uri gives the resolved URI, and closing
                // it again before the media source reuses the same instance.
                dataSource.open(DataSpec(rawResource))
                uri = dataSource.uri
                dataSource.close()
                if (uri != null) {
                    uriMap.put(soundId, uri)
                }
            }

            val elMediaSource = ProgressiveMediaSource.Factory(rawDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri!!))

            // Passing true resets the position, so the prompt always starts from its beginning.
            player.setMediaSource(elMediaSource, true)
            player.prepare()
            player.playWhenReady = true
            // Focus is requested after playback is set up, and PlayerEventListener abandons it
            // once the player reports that playback has ended.
            VoiceEvsClient.instance.requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        }
    }
}
