package com.cytavel.middle.securitycenter.video

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import com.cytavel.publicbundle.log.LogUtils

/** Plays a recorded video on a surface, over and over, until stopped. */
class SCMediaPlayer(private val context: Context) {

    private var player: MediaPlayer? = null

    fun isPlaying(): Boolean = try {
        player?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    fun play(surface: Surface, uri: Uri) {
        stop()
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.setSurface(surface)
            mediaPlayer.isLooping = true
            mediaPlayer.setOnPreparedListener { it.start() }
            mediaPlayer.prepareAsync()
            player = mediaPlayer
        } catch (e: Exception) {
            LogUtils.logInfo("play failed: ${e.message}")
            mediaPlayer.release()
        }
    }

    fun stop() {
        val mediaPlayer = player ?: return
        player = null
        try {
            if (mediaPlayer.isPlaying) mediaPlayer.stop()
        } catch (e: IllegalStateException) {
            LogUtils.logInfo("stop: ${e.message}")
        }
        mediaPlayer.release()
    }
}
