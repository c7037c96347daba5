/*
 * Shows a splash advert as a still image, a GIF or a video inside one inflated layout, and reports
 * clicks and the end of the advert to a LoadSplashListener. Video events come through
 * FullScreenView's VideoListener: the first rendered frame hides the image view, and completion or
 * error end the splash. For GIFs, the end of the animation, an empty load result or an exception
 * also ends it. pause and resume act on the video, the kept GIF drawable and image requests
 * together. Events raised before setLoadSplashListener or after destroy are dropped, because every
 * callback reads the listener through a safe call.
 */
package com.cytavel.advertbundle.splash.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import com.cytavel.advertbundle.utils.AdvertImageLoader
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.publicbundle.util.DensityUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.ad_view_splash.view.*
import java.io.File

class AdSplashView : FrameLayout{

    // 静音开关
    private var slience = true
    private var listener: LoadSplashListener? = null
    private var duration: Long = 0
    private var startPlayTime: Long = 0
    private var playProgress: Long = 0
    /**
     * GIF from the last non-null showGIF result, which pause stops and resume restarts; it stays
     * null while no GIF has loaded.
     */
    private var drawable: GifDrawable? = null
    /**
     * Reads listener when it runs, not when created, so a listener set later or cleared by destroy
     * is respected.
     */
    private val finishRunnable = Runnable { listener?.onFinish() }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.ad_view_splash, this)
        // The image view stays visible until the video reports its first frame, so nothing blank
        // shows while the video prepares.
        adVideoView.setVideoListener(object : FullScreenView.VideoListener{
            override fun onPrepared() {
                adImageView.visibility= View.GONE
            }

            override fun onCompletion() {
                listener?.onFinish()
            }

            override fun onError() {
                listener?.onFinish()
            }

        })
        // The image and the video container report the same onClick, so callers cannot tell the
        // two apart.
        adImageView.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View) {
                listener?.onClick()
            }
        })
        videoLayout.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View) {
                listener?.onClick()
            }
        })
        // slience starts true to match FullScreenView muting on prepare, and each tap flips the
        // sound and the icon together.
        imgSoundSw.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                if (slience) {
                    imgSoundSw.setImageResource(R.drawable.ad_splash_icon_sound_open)
                    adVideoView.silentSwitchOff()
                } else {
                    imgSoundSw.setImageResource(R.drawable.ad_splash_icon_sound_close)
                    adVideoView.silentSwitchOn()
                }
                // Flipped after acting, so the branch above always sees the state from before the
                // tap.
                slience = !slience
            }

        })
    }

    fun destroy() {
        listener = null
    }

    /**
     * Video position in milliseconds, which can be handed back to startWithCurrentPosition to
     * continue from the same point.
     */
    fun getCurrentPosition(): Int {
        return adVideoView.currentPosition
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // 动态计算Logo的位置
        val mScreenSize = DensityUtils.getScreenSize(context)
        val logoLayoutParams = logoLayout.layoutParams
        logoLayoutParams.width = mScreenSize.x
        // Integer math with the multiply first, e.g. screen 1080×2340 gives height 2340 − 1620 =
        // 720, the space left under a 2:3 area of full width.
        logoLayoutParams.height = mScreenSize.y - mScreenSize.x * 3 / 2
        logoLayout.layoutParams = logoLayoutParams
        // Called after the logo params change, so this measure pass already uses the new logo
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 暂停播放
     */
    fun pause() {
        adVideoView.onPauseVideo()
        drawable?.run {
            if(isRunning){
                stop()
            }
        }
        // Milliseconds elapsed since startPlayTime, kept so resume can work out the time left.
        playProgress = System.currentTimeMillis() - startPlayTime
        // Clears the delayed finish from resume, so a paused splash does not end. It is skipped
        // while the view has no handler.
        adImageView.handler?.removeCallbacks(finishRunnable)
        ImageLoader.pauseRequests(context)
    }

    /**
     * 继续播放
     */
    fun resume() {
        drawable?.start()
        // Posts only the remaining time, e.g. duration 5000 and progress 2000 finishes after 3000
        // ms; nothing is posted while either value is zero.
        if (duration>0 && playProgress>0){
            adImageView.handler?.postDelayed(finishRunnable,duration- playProgress)
        }
        ImageLoader.resumeRequests(context)
    }

    /**
     * 设置广告页监听
     *
     * @param loadSplashListener LoadSplashListener
     */
    fun setLoadSplashListener(loadSplashListener: LoadSplashListener) {
        this.listener = loadSplashListener
    }

    /**
     * 显示GIF
     */
    fun showGIF(file: File) {
        // Any exception while building or starting the request ends the splash rather than leaving
        // it on screen.
        try {
            val request = ImageStrategy.Builder()
                .setLoopCount(1)
                .buildRequest(file.toString())
            ImageLoader2.loadGif(request, getContext())
                    .a(AndroidSchedulers.mainThread())
                .b { drawable1 ->
                    if (drawable1 != null) {
                        // Kept in the field so pause and resume can stop and restart this GIF.
                        drawable = drawable1
                        drawable?.a(1)
                        adImageView.setImageDrawable(drawable)
                        drawable?.f()
                        adImageView.animate()
                        // The GIF's animation end ends the splash; the request above asks for a
                        // loop count of 1.
                        drawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(gif: Drawable?) {
                                listener?.onFinish()
                            }
                        })
                    } else {
                        // A null drawable means nothing can be shown, so the splash ends at once.
                        listener?.onFinish()
                    }
                }
        } catch (e: Exception) {
            listener?.onFinish()
        }
    }

    /**
     * 显示Image
     *
     * @param file 路径
     */
    fun showImage(file: File) {
        // Reports no finish of its own, so for a still image the end of the splash must come from
        // elsewhere.
        AdvertImageLoader.AdImageLoader.loadFile(context, file, adImageView)
    }

    /**
     * 加载视频文件
     */
    fun showVideo(file: File) {
        // The container is made visible before initVideo starts playback, and the image above it
        // is hidden only at the first frame.
        videoLayout.visibility = View.VISIBLE
        adVideoView.initVideo(Uri.fromFile(file))
    }

    /**
     * 根据当前播放位置开始播放
     *
     * @param currentPosition 当前位置
     */
    fun startWithCurrentPosition(currentPosition: Int) {
        adVideoView.playVideoStart(currentPosition)
    }

    /**
     * 停止播放
     */
    fun stop() {
        adVideoView.onStopVideo()
    }
}
