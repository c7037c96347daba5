/*
 * Runs the ordinary picture, GIF, Lottie or video splash ad: it works out how long the ad shows,
 * starts a countdown on the skip button, and ends with a dismiss, a click or a load failure
 * reported to the listener. init must run first, because it sets the adCreativeBean and
 * currentTime that showSplashView and the timers read. showSplashView attaches the overlay and
 * click handling, and hands out imageLoadListener and videoListener through the getters. The
 * countdown runs in the shared CountDownTimerUtil, so at most one countdown runs at a time. The
 * load success, the waitTime fallback and onResume all go through startTimer. Any ending path
 * calls removeTimer, which clears this shared state.
 */
package com.cytavel.ads.widget.splash.manager

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.click
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.utils.CountDownTimerUtil
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBInteractionSplashManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.rentcar.R
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 开屏：普通图片（GIF）、视频、动画类型的处理区域
 */
class HBNormalSplashManager : HBBaseSplashManager {

    /**
     * Kept so onAdTick can look up the localized skip text; if it is null the text falls back to
     * "跳过".
     */
    private var context: Context? = null
    private var adCreativeBean: HBAdCreativeBean? = null
    /**
     * Set only when the splash view is a video template; pause, resume, destroy and the voice
     * switch act on it.
     */
    private var hbAdVideo: HBAdVideoTemplate? = null
    private var contentView: View? = null

    private var tvSkip: TextView? = null
    private var onSkipView: ConstraintLayout? = null
    private var bottomConfigView: FrameLayout? = null
    private var tvAdsLogo: TextView? = null
    private var bottomShadowView: View? = null
    /**
     * Starts true, so the first tap on the voice icon takes the "open" branch; each tap after that
     * flips between the two branches.
     */
    private var slience = true

    // 计时
    private var timer: Timer? = null
    /**
     * Set once a countdown has started and cleared by removeTimer; onPause and onResume only act
     * while it is set.
     */
    private var hasStart = false
    /**
     * Remaining display time in milliseconds; init sets it, onPause refreshes it, and removeTimer
     * sets it to 0.
     */
    internal var currentTime: Long = 0
    /**
     * Time when showSplashView ran, passed to onAdLoadedSuccess.
     */
    private var startTime = 0L
    /**
     * Last remaining time in milliseconds reported by a countdown tick; the skip report reads it.
     */
    private var lastTime: Long = 0
    internal var adSplashEventListener: OnAdSplashNewEventListener? = null

    private val hbFestivalSplashManager by lazy {
        HBFestivalSplashManager()
    }

    private val hbInteractionSplashManager by lazy {
        HBInteractionSplashManager()
    }

    private var splashView: View? = null

    override fun init(
        adCreativeBean: HBAdCreativeBean,
        context: Context
    ) {
        this.context = context
        this.adCreativeBean = adCreativeBean
        val isVideoTemplate = adCreativeBean.templateId == "temp_video"
        // For example, a video template with videoDuration null gets 5000 ms, and an image
        // template with showTimeLimit 3000 gets 3000 ms.
        val serverTime = if (isVideoTemplate) {
            (adCreativeBean.ext?.videoDuration ?: 5 * 1000)
        } else {
            (adCreativeBean.ext?.showTimeLimit ?: 5 * 1000)
        }.toLong()
        // A value of zero or below would stop startTimer from ever starting, so it is replaced by
        // 5 seconds.
        val duration = if (serverTime <= 0) 5 * 1000L else serverTime // 默认5s
        currentTime = duration
    }

    override fun onDestroy() {
        removeTimer()
        timer?.cancel()
        timer = null
        hbAdVideo?.destroy()
    }

    override fun onPause() {
        // Stores the remaining time returned by stopCountDown so onResume can continue from it
        // instead of restarting the full duration.
        if (hasStart) currentTime = CountDownTimerUtil.stopCountDown()
        hbAdVideo?.pause()
    }

    override fun onResume() {
        // isRunning guards against a second countdown if resume comes while one is still running.
        if (hasStart && currentTime > 0 && !CountDownTimerUtil.isRunning()) startTimer(currentTime)
        hbAdVideo?.start()
    }

    fun removeTimer() {
        // Setting currentTime to 0 and clearing hasStart stops onResume and later startTimer calls
        // from bringing the countdown back after the ad ended.
        hasStart = false
        timer?.cancel()
        timer = null
        CountDownTimerUtil.cancel()
        currentTime = 0
    }

    override fun setOnAdEventListener(splashAdListener: OnAdSplashNewEventListener?) {
        this.adSplashEventListener = splashAdListener
    }

    override fun getImageLoadListener(): ImageLoadListener = imageLoadListener

    override fun getVideoListener(): HBAdVideoTemplate.VideoListener = videoListener

    override fun showSplashView(baseAdView: BaseAdView, splashView: View, waitTime: Number) {
        // With no creative from init there is nothing to show, so the splash is dismissed at once.
        val currentBean = adCreativeBean ?: kotlin.run {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
            return
        }
        val isVideo = splashView is HBAdVideoTemplate
        if (isVideo) {
            hbAdVideo = splashView as HBAdVideoTemplate
        }
        this.splashView = splashView
        startTime = System.currentTimeMillis()
        // Arms a fallback that starts the countdown after waitTime even if the load callbacks have
        // not fired yet.
        initSchedule(waitTime)
        hbFestivalSplashManager.initFestivalSplash(baseAdView, currentBean)
        // 初始化点击监听
        initScreenConfigListener(baseAdView, currentBean)
        // 创建各类元素（跳过、声音、互动布局等）
        createSplashElement(baseAdView, isVideo)
    }

    @SuppressLint("SetTextI18n")
    private fun createSplashElement(ad: BaseAdView, isVideo: Boolean) {
        // Inflates the overlay for skip, voice, logo and interaction views and adds it on top of
        // the ad view.
        contentView = View.inflate(ad.context, com.cytavel.hellobikeatlas.R.layout.hb_ad_new_splash_element_view, null)
        tvSkip = contentView?.findViewById(R.id.tv_skip)
        onSkipView = contentView?.findViewById(R.id.on_skip_view)
        bottomShadowView = contentView?.findViewById(R.id.splash_bottom_view_shadow)
        bottomConfigView = contentView?.findViewById(R.id.splash_config_button)
        val ivVoice = contentView?.findViewById<ImageView>(R.id.iv_video_voice)
        val viewDivider = contentView?.findViewById<View>(R.id.view_video_divider)
        tvAdsLogo = contentView?.findViewById(R.id.tv_ads_logo)
        // The voice icon and its divider are shown only for video templates.
        showVoiceSwitch(ivVoice, viewDivider, isVideo)
        ivVoice?.setOnClickListener {
            if (slience) {
                ivVoice.setImageResource(R.mipmap.hb_ad_icon_video_open)
                hbAdVideo?.silentSwitchOn()
            } else {
                ivVoice.setImageResource(R.mipmap.hb_ad_icon_video_close)
                hbAdVideo?.silentSwitchOff()
            }
            slience = !slience
        }

        tvSkip?.click {
            // Dismisses before reporting, so a missing splash creative only skips the report and
            // never blocks the skip.
            adSplashEventListener?.onAdDismissed()
            // 跳过上报
            val splashCreativeBean = HBAdSplashManager.getSplashCreativeBean(ad.getAdSourceBean())
                ?: return@click
            val tracker = splashCreativeBean.tracker
            val event = ClickButtonEvent(
                "market",
                tracker?.pageId ?: "app_home_new",
                "abMaster_screenOpening_skip"
            ) //跳过上报
                .apply {
                    // Seconds left are taken from lastTime through countDown.
                    putBusinessInfo("countdown", countDown.toString())
                    putBusinessInfo("module_id", tracker?.moduleId)
                    putBusinessInfo("elem_id", tracker?.elem_id)
                    putBusinessInfo("create_id", tracker?.create_id)
                    putBusinessInfo("material_id", tracker?.material_id)
                    putBusinessInfo("ai_sentence", tracker?.ai_sentence)
                    putBusinessInfo("task_name", tracker?.task_name)
                    putBusinessInfo("task_id", tracker?.task_id)
                    putBusinessInfo("child_task_name", tracker?.child_task_name)
                    putBusinessInfo("child_task_id", tracker?.child_task_id)
                }
            HiUbtManager.getInstance().trackEvent(event)
        }
        ad.addView(contentView)
    }

    private val countDown: Long
        get() = lastTime / 1000

    private fun showVoiceSwitch(
        ivVideoVoice: ImageView?,
        viewVideoDivider: View?,
        show: Boolean
    ) {
        if (show) {
            visible(ivVideoVoice as View?)
            visible(viewVideoDivider)
        } else {
            gone(ivVideoVoice as View?)
            gone(viewVideoDivider)
        }
    }

    private fun initSchedule(time: Number) {
        // A waitTime of zero or below arms no fallback.
        if (time.toLong() > 0) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on a background thread, so the countdown start is moved to
                    // the main thread.
                    GlobalScope.launch(Dispatchers.Main) { startTimer(currentTime) }
                }
            }, time.toLong())
        }
    }

    private val imageLoadListener: ImageLoadListener = object : ImageLoadListener {
        override fun success() {
            // Starts the countdown from currentTime; if the fallback timer already started it, the
            // isRunning check in startTimer makes this call do nothing.
            GlobalScope.launch(Dispatchers.Main) { startTimer(currentTime) }
            // Only image, GIF and Lottie templates are made visible here; a video view is left as
            // it is.
            splashView.let { splashView ->
                when (splashView) {
                    is HBAdImageTemplate -> {
                        visible(splashView)
                    }

                    is HBAdGifTemplate -> {
                        visible(splashView)
                    }

                    is HBAdLottieAnimationTemplate -> {
                        visible(splashView)
                    }
                }
            }
            showSuccess()
        }

        override fun fail(errorMsg: String) {
            // Error code 5 is passed for both image load failures and video errors.
            removeTimer()
            adSplashEventListener?.onAdFailedToLoad(
                5,
                errorMsg
            )
        }
    }

    private val videoListener: HBAdVideoTemplate.VideoListener = object : HBAdVideoTemplate.VideoListener {
        override fun onPrepared() {
            // A prepared video is treated like a loaded image, which starts the countdown and
            // shows the overlay.
            imageLoadListener.success() // 视频准备完成后沿用图片加载成功的处理
        }

        override fun onCompletion() {
            // The ad closes when the video ends, even if countdown time is left.
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }

        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }
    }

    private fun showSuccess() {
        adSplashEventListener?.onAdLoadedSuccess(startTime)
        visible(onSkipView)
        tvAdsLogo?.let {
            // The ads logo is hidden for creatives whose isHelloAdSource() is true and shown for
            // all others.
            val isCytaVelSource = adCreativeBean?.isHelloAdSource() == true
            if (isCytaVelSource) {
                gone(it)
            } else {
                visible(it)
            }
        }
        val interactionType = adCreativeBean?.ext?.openScreenConfig?.interactionType
        // The bottom shadow is shown only for interactionType 3.
        if (interactionType == 3) {
            visible(bottomShadowView)
        } else {
            gone(bottomShadowView)
        }
        showScreenConfigArea()
    }

    // 底部互动区域
    private fun showScreenConfigArea() {
        bottomConfigView?.let {
            hbInteractionSplashManager.initInteractionSplash(
                it,
                adCreativeBean
            ) {
                // An interaction click ends the countdown before it is reported, so onFinish
                // cannot dismiss afterwards.
                removeTimer()
                adSplashEventListener?.onAdClickedView(it)
            }
        }
    }

    /**
     * 倒计时显示逻辑
     */
    @SuppressLint("StringFormatMatches")
    private fun onAdTick(time: Long) {
        // The value is rounded to the nearest second; 4600 ms shows 5 and 4400 ms shows 4.
        val second = (time / 1000f).roundToInt()
        val tip = context?.resources?.getString(R.string.hb_ad_skip_to_time, second)
        // Posting to the skip view applies the text on the UI thread, wherever the tick is
        // delivered.
        onSkipView?.post {
            tvSkip?.text = tip ?: "跳过"
        }
        logd("开屏广告倒计时----$time")
    }

    /**
     * 内部计时器，展现内部广告逻辑
     * @param duration 内部广告展示时长
     */
    @SuppressLint("SetTextI18n")
    internal fun startTimer(duration: Long) {
        // A duration of zero or below, or a countdown already running, is ignored, so the several
        // callers can start it at most once.
        if (duration > 0 && !CountDownTimerUtil.isRunning()) {
            hasStart = true
            // Ticks come every 1000 ms; onFinish removes the timer and dismisses, as a skip does.
            CountDownTimerUtil.startToCountDown(
                duration, 1000,
                object : CountDownTimerUtil.OnCountDownTimerListener {
                    override fun onFinish() {
                        removeTimer()
                        adSplashEventListener?.onAdDismissed()
                    }

                    override fun onNext(time: Long) {
                        lastTime = time
                        onAdTick(time)
                    }
                })
        }
    }

    /**
     * 开屏区域点击监听
     */
    private fun initScreenConfigListener(
        baseAdView: BaseAdView,
        adCreativeBean: HBAdCreativeBean
    ) {
        val interactionType = adCreativeBean.ext?.openScreenConfig
        // 未配置按钮图片时，点击整个屏幕
        if(interactionType == null ||
                interactionType.buttonImageUrl.isNullOrEmpty()
        ){
            baseAdView.setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    adCreativeBean.link?.apply {
                        // A null or blank link makes the tap do nothing, so the countdown keeps
                        // running.
                        if (!isBlank()) {
                            removeTimer()
                            adSplashEventListener?.onAdClickedView(v)
                        } else {
                            return
                        }
                    } ?: return
                }
            })
        }
    }
}
