package app.audio

import a.f.a.a.g1.b_2
import a.f.a.a.g1.d_2
import a.f.a.a.i1.h_2
import a.f.a.a.i1.k
import a.f.a.a.i1.m
import a.f.a.a.i1.p
import a.f.a.a.i1.x
import a.f.a.a.j1.c0
import a.f.a.a.j1.e_2
import a.f.a.a.l0
import a.f.a.a.m.a_2
import a.f.a.a.r
import a.f.a.a.t
import a.f.a.a.t0
import a.f.a.a.w0.i_2
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.util.SparseArray
import android.util.SparseIntArray
import app.evs.VoiceEvsClient
import app.util.ActionUtil
import com.iflytek.cyber.evs.sdk.agent.impl.audioplayer.MediaSourceFactory
import java.lang.ref.SoftReference

object PromptPlayer {

    private val soundIds = arrayOf(107, 108, 109, 110)

    private val soundIdMap: SparseIntArray = SparseIntArray()
    private val uriMap: SparseArray<Uri> = SparseArray()
    private var contextRef: SoftReference<Context>? = null

    private var player: t0? = null
    private var onEnd: (() -> Unit)? = null

    init {
        // Only event codes 107 to 110 have a sound; any other code reads 0 from this map.
        soundIdMap.put(107, 2131623941)
        soundIdMap.put(108, 2131623942)
        soundIdMap.put(109, 2131623939)
        soundIdMap.put(110, 2131623940)
    }

    fun init(context: Context) {
        val application = context.applicationContext

        val sharedPref = c0.a(context)
        // With no stored entry every table index falls back to 2.
        val settings = m.p[sharedPref] ?: intArrayOf(2, 2, 2, 2)

        val qualityLimit = SparseArray<Long>(6)
        qualityLimit.append(0, 1000000L)
        qualityLimit.append(2, m.q[settings[0]])
        qualityLimit.append(3, m.r[settings[1]])
        qualityLimit.append(4, m.s[settings[2]])
        qualityLimit.append(5, m.t[settings[3]])
        // Key 7 reuses the same table and index as key 2.
        qualityLimit.append(7, m.q[settings[0]])
        val htb = m(application, qualityLimit, 2000, e_2.a, false)

        val trackSelection =
            b_2.d_2(htb,
                10000,
                25000,
                25000,
                0.75f, 0.75f, 2000, e_2.a)
        val trackSelector = d_2(trackSelection)

        MediaSourceFactory(context)

        player = ActionUtil.createPlayer(context, t(context), trackSelector, r())
        player?.a(i_2(2, 0, 1, null))
        player?.let {
            val listener = PlayerEventListener()
            // registers the listener directly on the player's listener list
            it.w()
            it.c.h.addIfAbsent(a_2(listener))
        }

        // The context is held softly and read again on every play, and it is stored only after the
        // player exists.
        contextRef = SoftReference(context)
    }

    fun play(keyEvent: Int) {
        // Does nothing until init has set up the player.
        player?.let { Handler(it.k()).post(PlayRunnable(it, keyEvent)) }
    }

    private class DataSourceFactory(private val source: x) :
        h_2.a_2 {
        override fun a(): h_2 {
            // Hands back the single source this factory was built with, not a new one per call.
            return source
        }
    }

    private class PlayerEventListener : l0.b_2 {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // 4: playback ended
            if (playbackState == 4) {
                VoiceEvsClient.instance.abandonAudioFocus()
                onEnd?.invoke()
            }
        }
    }

    private class PlayRunnable(
        val player: t0,
        val event: Int
    ) : Runnable {
        override fun run() {
            player.b(false)
            val soundId = soundIdMap[event]
            val dataSource = x(contextRef?.get())
            val rawDataSourceFactory = DataSourceFactory(dataSource)
            // The resolved uri is cached per sound, but a null result is not stored, so it is
            // resolved again on the next play.
            var uri: Uri? = uriMap[soundId]
            if (uri == null) {
                val rawResource = Uri.parse("rawresource:///$soundId")
                dataSource.a(k(rawResource, 0L, -1L, null, 0))
                uri = dataSource.f
                if (uri != null) {
                    uriMap.put(soundId, uri)
                }
            }

            val elMediaSource = a.f.a.a.e1.r(uri, rawDataSourceFactory,
                a.f.a.a.z0.e_2(),
                p(),
                null, 1048576, null, null)

            player.a(elMediaSource, true, true)
            player.a(true)
            // Focus is taken here after playback starts and given up by the listener when state 4
            // is reported.
            VoiceEvsClient.instance.requestAudioFocus(AudioManager.STREAM_MUSIC)
        }
    }
}
