package com.cytavel.vehicle.middle.voice

import android.content.Context
import android.media.AudioManager

/**
 * The audio focus a voice prompt holds while it plays: other apps' sound pauses or ducks for it
 * and comes back when it is abandoned.
 */
object AudioFocusHelper {

    private var audioManager: AudioManager? = null
    private val listener = AudioManager.OnAudioFocusChangeListener { }

    fun init(context: Context) {
        audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    @Suppress("DEPRECATION")
    fun requestFocus(): Boolean =
        audioManager?.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) ==
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    @Suppress("DEPRECATION")
    fun abandonFocus() {
        audioManager?.abandonAudioFocus(listener)
    }
}
