package com.cytavel.middle.securitycenter.horizontal.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import com.cytavel.middle.securitycenter.video.SCMediaPlayer
import java.io.File

/**
 * The video page's player: plays the recorded video on the view's own surface, looped
 * (SCMediaPlayer), once both the video and the surface are there.
 */
class FixedTextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    private val player = SCMediaPlayer(context)
    private var path: String? = null
    private var surface: Surface? = null
    private var playing = false

    init {
        surfaceTextureListener = this
    }

    fun setVideoPath(path: String?) {
        this.path = path
    }

    /** Plays the set video from its start. */
    fun start() {
        playing = true
        play()
    }

    fun resume() = start()

    fun pause() {
        playing = false
        player.stop()
    }

    /** Stops the playback; clearTarget also forgets the video. */
    fun release(clearTarget: Boolean) {
        pause()
        if (clearTarget) path = null
    }

    private fun play() {
        val target = surface ?: return
        val video = path?.takeIf { it.isNotEmpty() } ?: return
        if (playing) player.play(target, Uri.fromFile(File(video)))
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture)
        play()
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        player.stop()
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }
}
