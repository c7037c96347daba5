/*
 * Plays a cached ad video inside a template view and reports its lifecycle to a VideoListener.
 * bindingData finds the local cache file for the bean's video URL, reports load success or failure
 * to the base template, then starts playback. When the player is prepared it is kept in
 * mediaPlayer and muted. On the first rendered frame the video is stretched to fill the layout,
 * onPrepared fires, and the sound toggle is shown unless the bean marks the video as special. The
 * toggle changes the volume through the held player.
 */
package com.cytavel.ads.template

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.ads.base.view.RatioVideoView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.hellobikeatlas.R
import kotlinx.android.synthetic.main.hb_ad_temp_video_view.view.*
import kotlin.math.absoluteValue

class HBAdVideoTemplate : BaseTemplate {

    /**
     * Read from the bean's segment map. True hides the sound toggle; null, false or a non-Boolean
     * value leaves it visible.
     */
    private var specialVideo: Boolean? = null
    private var listener: ITemplate.InsertClickListener? = null
    override var templateType: TemplateType = TemplateType("temp_video")
    private var videoListener: VideoListener? = null
    /**
     * Set only in the prepared callback, so volume calls made before preparation do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True while muted, which matches playback starting at zero volume.
     */
    private var slience: Boolean = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.hb_ad_temp_video_view, this)
        videoView.setOnPreparedListener {
            Log.d("ZXH","视频准备完毕")
            mediaPlayer = it
            // Each newly prepared player starts at zero volume.
            silentSwitchOff()
            mediaPlayer?.isLooping = false
            it.setOnInfoListener { mp, what, extra ->
                when (what) {
                    // Layout and callbacks wait for the first rendered frame rather than for
                    // preparation, so the view is resized and onPrepared is reported only once a
                    // frame is drawn.
                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                        Log.d("ZXH","视频渲染完毕")
                        val params = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        videoView.layoutParams = params
                        videoListener?.onPrepared()
                        imgSoundSw.visibility =
                            if (specialVideo == true) View.GONE else View.VISIBLE
                        return@setOnInfoListener true
                    }
                }
                // Other info codes are left to the player's default handling.
                return@setOnInfoListener false
            }
        }

        videoView.setOnErrorListener { _, what, extra ->
            videoListener?.onError("what=$what,extra=$extra")
            // Returning true marks the error as handled after the listener has been given both
            // codes.
            true
        }

        videoView.setOnCompletionListener {
            videoListener?.onCompletion()
        }
        imgSoundSw.setOnClickListener {
            // When muted, a click shows the open-sound icon and restores full volume; otherwise it
            // shows the closed icon and mutes. The flag is flipped after either branch.
            if (slience) {
                imgSoundSw.setImageResource(com.cytavel.rentcar.R.drawable.hb_ad_splash_icon_sound_open)
                silentSwitchOn()
            } else {
                imgSoundSw.setImageResource(com.cytavel.rentcar.R.drawable.hb_ad_splash_icon_sound_close)
                silentSwitchOff()
            }
            slience = !slience
        }
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val videoUrl: String? = templateBean?.video?.videoUrl
        if (videoUrl.isNullOrEmpty()) {
            videoListener?.onError("Uri can not be null")
            onTemplateLoadFailed("Uri can not be null")
            return
        }
        // The cache name is the absolute value of the URL's hashCode as decimal text, so a hash of
        // -123 looks up "123". A null or empty result is treated as a load failure.
        val file = FileUtils.getAbsoluteFileName("${videoUrl.hashCode().absoluteValue}")
        if (file.isNullOrEmpty()) {
            videoListener?.onError("Cache is null")
            onTemplateLoadFailed("Cache is null")
            return
        }
        specialVideo = templateBean?.segment?.get("specialVideo") as? Boolean
        // Success is reported before playback begins, so a later playback error arrives only
        // through videoListener.onError.
        onTemplateLoadSuccess()
        videoView.initUri(Uri.parse(file))
        start()
    }

    fun destroy() {
        videoView.destroy()
    }


    override fun getView(): View {
        return this
    }

    fun pause() {
        videoView.pause()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }


    fun setVideoListener(videoListener: VideoListener?) {
        this.videoListener = videoListener
    }

    /**
     * Returns null and has no effect when no player has been prepared yet.
     */
    fun silentSwitchOff(): Unit? {
        return mediaPlayer?.setVolume(0F, 0F)
    }

    fun silentSwitchOn(): Unit? {
        return mediaPlayer?.setVolume(1F, 1F)
    }

    fun start() {
        videoView.start()
    }

    interface VideoListener {
        fun onPrepared()
        fun onCompletion()
        fun onError(errorMsg: String)
    }
}
