/*
 * Plays one advert video stretched to fill its bounds, and reports the first rendered frame,
 * errors and completion to a single VideoListener. initVideo wires up the MediaPlayer callbacks,
 * sets the URI and starts playback. The MediaPlayer handed over on prepare is kept so the mute
 * switches can change its volume, and until then they do nothing. videoListener is read when each
 * event fires, so it only has to be set before playback produces events.
 */
package com.cytavel.advertbundle.splash.view

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

/**
 * 全屏播放的videoview
 */
class FullScreenView : VideoView {

    /**
     * Null until prepare, so silentSwitchOn and silentSwitchOff are no-ops before then.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var videoListener: VideoListener? = null

    interface VideoListener {
        /**
         * 视频加载完成
         */
        fun onPrepared()

        /**
         * 视频加载错误
         */
        fun onError()

        /**
         * 视频播放完成
         */
        fun onCompletion()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    fun initVideo(uri: Uri?) {
        if (uri == null) {
            throw IllegalArgumentException("Uri can not be null")
        }
        setOnPreparedListener {
            mediaPlayer = it
            // Every video starts muted.
            silentSwitchOn()
            it.isLooping = false
            // Waits for the first rendered frame instead of prepare; clearing the background then
            // keeps the view covered until video pixels exist.
            it.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    setBackgroundColor(Color.TRANSPARENT)
                    videoListener?.onPrepared()
                    return@setOnInfoListener true
                }
                return@setOnInfoListener false
            }
        }
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not also call the completion listener.
        setOnErrorListener { _, _, _ ->
            videoListener?.onError()
            true
        }
        setOnCompletionListener {
            videoListener?.onCompletion()
        }
        setVideoURI(uri)
        start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the video's aspect ratio and takes the size from the specs alone, so the video
        // stretches to fill the view.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    fun onPauseVideo() {
        pause()
    }

    fun onStopVideo() {
        stopPlayback()
    }

    fun playVideoStart(currentPosition: Int) {
        // A position of 0 skips the seek and starts from wherever the player currently is.
        if (currentPosition != 0) {
            seekTo(currentPosition)
        }
        start()
    }

    /**
     * 设置监听
     */
    fun setVideoListener(listener: VideoListener) {
        this.videoListener = listener
    }

    /**
     * 设置音量为0
     */
    fun silentSwitchOn() = mediaPlayer?.setVolume(0f, 0f)

    /**
     * 设置音量为1
     */
    fun silentSwitchOff() = mediaPlayer?.setVolume(1f, 1f)
}
