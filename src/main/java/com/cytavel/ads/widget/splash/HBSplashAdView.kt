/*
 * A deprecated splash-ad FrameLayout that shows one cached creative, runs a countdown and then
 * reports dismissal. Loading runs loadAdFormTactics, then viewModel.loadAd, then pretreatmentData,
 * which narrows the sources to one selected creative and emits them to the adsSourcesBean observer
 * set up in init. The observer builds a template view whose load callbacks (imageLoadListener, or
 * videoListener delegating to it) start the countdown and send exposure tracking. Countdown state
 * (currentTime, hasStart, lastTime) is shared by startTimer, onPause, onResume and removeTimer,
 * and is driven through the static CountDownTimerUtil. A delayed java.util.Timer can also start
 * the countdown; whichever start comes first wins because startTimer checks isRunning.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.work.Data
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.visible
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.utils.CountDownTimerUtil
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * 启动页视图创建类
 * 此类用于创建启动页的视图，并根据配置选择不同的模板进行展示
 */
@Deprecated("已不再使用", ReplaceWith("HBNewSplashAdView"))
class HBSplashAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    // ViewModel用于处理广告数据逻辑
    @BindViewModel
    internal lateinit var viewModel: HBSplashAdViewModel

    // 视频模版控件
    private var hbAdVideo: HBAdVideoTemplate? = null

    // 延迟启动倒计时的定时器
    private var timer: Timer? = null

    // 倒计时是否已启动
    private var hasStart = false

    // 剩余倒计时时间，单位毫秒
    private var lastTime = 0L

    // 广告开始展示的时间戳，用于统计展示时长
    private var startTime = 0L

    // 当前展示的创意ID
    private var creativeId: String? = null

    // 当前展示的广告模版
    private var splashView: ITemplate? = null

    // 懒加载模版管理器，用于管理启动页面中使用的模板
    private val splashTemplateManager: HBAdTemplateManager by lazy {
        // Only the video template id "temp_video" is registered in this block.
        HBAdTemplateManager().apply {
            // 注册视频模版
            registerTemplate("temp_video", HBAdVideoTemplate::class.java)
        }
    }

    // 懒加载模版Holder创建器，用于根据此创建器去生成Holder
    private val splashViewHolderCreator: TemplateHolderCreator by lazy {
        // Being lazy, the creator reads adSourcesBean on first access, which happens in the
        // observer just after adSourcesBean is assigned, so it gets the sources of that emission.
        TemplateHolderCreator(splashTemplateManager).setAdSourceBean(adSourcesBean)
    }

    // 倒计时剩余时长，单位毫秒
    internal var currentTime: Long = 0

    // 节日启动页管理
    private val hbFestivalSplashManager by lazy {
        HBFestivalSplashManager()
    }

    // 启动页广告事件监听
    private var adSplashEventListener: OnAdSplashEventListener? = null

    /**
     * 图片加载监听类，对实现HBAdImageTemplate的图片加载的回调监听
     */
    private val imageLoadListener = object : ImageLoadListener {
        override fun success() {
            // Starts the countdown on the main dispatcher; if the delayed Timer already started
            // it, startTimer's isRunning check makes this call do nothing.
            GlobalScope.launch(Dispatchers.Main) {
                startTimer(currentTime)
            }

            // 检测当前展示的控件 使其可见
            splashView?.run {
                // Only image, GIF and Lottie templates are made visible here; a video template is
                // left as it is.
                if (this is HBAdImageTemplate) {
                    visible()
                } else if (this is HBAdGifTemplate) {
                    visible()
                } else if (this is HBAdLottieAnimationTemplate) {
                    visible()
                }
            }

            // 展示成功
            showSuccess()
        }

        // A load failure clears both timers and reports error code 5 to the splash listener and
        // the base class.
        override fun fail(errorMsg: String) {
            removeTimer()
            onExceptionListener(5, errorMsg)
        }
    }

    /**
     * 视频资源加载监听类，对实现HBAdVideoTemplate的资源加载回调监听
     */
    private val videoListener = object : HBAdVideoTemplate.VideoListener {
        // Video completion ends the ad at once, even if countdown time remains.
        override fun onCompletion() {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }

        // Reuses the image success path, so a video gets the same countdown start, exposure
        // tracking and onAdLoaded callback.
        override fun onPrepared() {
            // 视频准备就绪之后，通过成功回调发送一次埋点
            imageLoadListener.success()
        }

        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }
    }

    /**
     * waitTime is read from the "Platform" module tweak under "screenopenning_seconds", falling
     * back to 500 ms; it delays the countdown start after the view is attached.
     */
    init {
        // 从配置中获取启动倒计时前的等待时长，若未获取到，则使用默认常量
        val waitTime: Number = ConfigCenterManager.getAbTweaks()
            .getModuleTweak("Platform").getNumber(TANGRAM_CONFIG, DEFAULT_SPLASH_DURATION) ?: DEFAULT_SPLASH_DURATION

        // 注册LiveData监听
        viewModel.adsSourcesBean.observe(getLifecycleOwner()) { sources ->
            if (sources == null) {
                // Null sources are reported as code 8 and nothing is added.
                onExceptionListener(8, "本地缓存缓存文件不存在!")
                return@observe
            }

            // 判断当前是否已经添加了子View，若已添加，则触发异常监听
            if (childCount != 0) {
                // A second emission while a child is already attached is reported as code 9,
                // before any of the shown ad's state is replaced.
                onExceptionListener(9, "重复加载!")
                return@observe
            }

            // Must be assigned before the lazy holder creator and getCreativeBean read
            // adSourcesBean.
            adSourcesBean = sources

            // 从广告源中获取创意列表，若为空，则触发异常监听
            val list = sources.creative
            if (list.isNullOrEmpty()) {
                // An empty or null creative list is reported as code 6.
                onExceptionListener(6, "本地缓存广告未到展示时间!")
                return@observe
            }

            // 获取创意信息，用于广告展示
            val creativePackage = list[0]
            // Kept so showSuccess can pass it to HBAdSplashManager.saveTip.
            creativeId = creativePackage.id

            // 根据视频模板来获取不同的展示等时间
            // 如果为视频则获取视频长度为需要展示的时间
            val timeLimit = if (creativePackage.templateId == "temp_video") {
                // Example: a video with videoDuration 8000 gives currentTime 8000; a missing value
                // gives 5000; a value of 0 or -1 fails the check below and also becomes 5000.
                creativePackage.ext?.videoDuration ?: DEFAULT_TIME_LIMIT
            } else {
                // 否则使用配置的展示时长
                creativePackage.ext?.showTimeLimit ?: DEFAULT_TIME_LIMIT
            }
            // 时长无效时使用默认时长
            currentTime =
                if (timeLimit.toLong() <= 0L) DEFAULT_TIME_LIMIT.toLong() else timeLimit.toLong()

            // 创建广告视图
            val view = splashViewHolderCreator.createTemplateWithListener(
                context,
                0,
                creativePackage,
                imageLoadListener,
                videoListener
            )?.getView()

            // A null view means no template matched the creative's templateId; this is reported as
            // code 3.
            if (null == view) {
                // 视图未找到
                val msg = "模版不匹配!"
                onExceptionListener(3, msg)
                // This path reports code 3 to the failure listener and drops any pending timer.
                removeTimer()
                return@observe
            }

            // Kept so onPause, onResume and onDestroy can control video playback.
            if (view is HBAdVideoTemplate) {
                hbAdVideo = view
            }

            // 记录开始展示的时间
            startTime = System.currentTimeMillis()

            // 等待时长大于0时，延迟后启动倒计时
            if (waitTime.toLong() > 0) {
                // TimerTask runs on the Timer's background thread, so the start is posted to the
                // main dispatcher. With the default 500 ms, the countdown begins half a second
                // after attachment even if the image has not finished loading; with waitTime <= 0
                // only the load success starts it.
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        GlobalScope.launch(Dispatchers.Main) {
                            startTimer(currentTime)
                        }
                    }
                }, waitTime.toLong())
            }

            // 添加子View到广告视图，并设置布局参数
            addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            // 初始化节日启动页
            hbFestivalSplashManager.initFestivalSplash(this, creativePackage)

            // 广告主不是"hello"时展示"广告"角标
            if (creativePackage.advertiser != "hello") {
                // Added after the template, so the FrameLayout draws the label above it.
                showAdvertLogo()
            }

            // 配置了开屏配置时不设置点击事件
            if (creativePackage.ext?.openScreenConfig == null) {
                // A click listener is set only when no openScreenConfig exists; a blank link makes
                // the click do nothing and leaves the countdown running.
                setOnClickListener(object : OnLazyClickListener {
                    override fun onLazyClick(v: View) {
                        val link = creativePackage.link
                        if (link.isNullOrBlank()) {
                            return
                        }
                        // The countdown is cleared before the click is handled, so onFinish cannot
                        // also fire onAdDismissed afterwards.
                        removeTimer()
                        this@HBSplashAdView.onAdClicked(v)
                    }
                })
            }
        }
    }

    /**
     * 对启动页广告展示时长的埋点
     */
    private fun buryDisplayTime() {
        // getCreativeBean refills tracker fields each time it is called. The "seconds" value is
        // the millisecond difference from startTime; for example, a load finishing 1200 ms after
        // attachment sends "1200".
        val creative = getCreativeBean()
        val event: ExposeEvent =
            ExposeEvent("market", creative?.tracker?.pageId, creative?.tracker?.moduleId, BURY_SEGEMENT, 1)
        event.putBusinessInfo("elem_id", creative?.tracker?.elem_id)
        event.putBusinessInfo("create_id", creative?.tracker?.create_id)
        event.putBusinessInfo("task_id", creative?.tracker?.task_id)
        event.putBusinessInfo("child_task_id", creative?.tracker?.child_task_id)
        event.putBusinessInfo("material_id", creative?.tracker?.material_id)
        // 填充展示时长数据
        event.putBusinessInfo("seconds", (System.currentTimeMillis() - startTime).toString())

        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 展示"广告"角标
     */
    private fun showAdvertLogo() {
        val advertLogo = AppCompatTextView(context)
        advertLogo.text = "广告"
        advertLogo.gravity = Gravity.CENTER
        advertLogo.setTextColor(Color.WHITE)
        val advertLogoTextSize =
            advertLogo.resources.getDimension(R.dimen.radius_12)
        // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without further
        // scaling.
        advertLogo.setTextSize(TypedValue.COMPLEX_UNIT_PX, advertLogoTextSize)

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The same margin is used on all sides, placing the label in the top-start corner.
        val margin = context.resources.getDimensionPixelSize(R.dimen.radius_16)
        lp.setMargins(margin, margin, margin, margin)
        lp.gravity = Gravity.START or Gravity.TOP
        addView(advertLogo, lp)
    }

    /**
     * 埋点曝光日志，赋值callbacks启动页加载成功
     */
    private fun showSuccess() {
        // Order: duration tracking, then saving the tip for creativeId, then exposure reporting,
        // then the listener's onAdLoaded.
        buryDisplayTime()
        HBAdSplashManager.saveTip(creativeId)
        // splash上报曝光
        onAdExposed(true)
        adSplashEventListener?.onAdLoaded()
    }

    /** 启动计时器
     * @param currentTime Long
     */
    internal fun startTimer(currentTime: Long) {
        // No start happens when currentTime is 0 (as after removeTimer) or when a countdown is
        // already running; ticks arrive every 1000 ms.
        if (currentTime > 0 && !CountDownTimerUtil.isRunning()) {
            hasStart = true
            CountDownTimerUtil.startToCountDown(currentTime,
                1000,
                object : CountDownTimerUtil.OnCountDownTimerListener {
                    override fun onNext(millisUntilFinished: Long) {
                        // Remaining milliseconds are kept for getCountDown.
                        lastTime = millisUntilFinished
                        adSplashEventListener?.onAdTick(millisUntilFinished)
                    }

                    override fun onFinish() {
                        removeTimer()
                        adSplashEventListener?.onAdDismissed()
                    }
                })
        }
    }

    /**
     * 获取当前倒计时时间
     * @return 返回剩余时间
     */
    fun getCountDown(): Long {
        // Integer division truncates, so 4500 ms remaining returns 4.
        return lastTime / 1000
    }

    /**
     * 获取第一个创意，并为其填充埋点字段
     */
    fun getCreativeBean(): HBAdCreativeBean? {
        // Returns the first creative only, after filling its tracker from the sources' ext at
        // position 0; null when there are no sources or the list is null or empty.
        val sources = adSourcesBean ?: return null
        val creatives = sources.creative ?: return null

        if (creatives.size >= 1) {
            val update: (HBAdCreativeBean?) -> Unit = { bean ->
                bean?.fillTracker(adSourcesBean?.ext, 0);
            }
            val creativeBean = creatives[0]?.also(update)
            // 为给创意信息填充tracker相关埋点字段数据
            return creativeBean;
        }
        return null
    }

    /**
     * 使用合作方数据加载广告，启动页不做处理
     */
    override fun loadAdFormTactics(
        tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?
    ) {
    }

    /**
     * 根据广告配置信息加载广告数据
     * @param tactics 广告策略，用于指导广告加载和显示的策略类
     * @param any 附加参数
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        // Passes this view to the view model; results come back through the adsSourcesBean
        // observer registered in init.
        viewModel.loadAd(adUnitId, any, tactics, this)
    }

    // 销毁视图 取消后台的计时器
    override fun onDestroy() {
        // Stops the countdown and the delayed Timer, and releases the video before the base class
        // cleans up.
        removeTimer()
        timer?.run {
            cancel()
            timer = null
        }
        hbAdVideo?.destroy()
        super.onDestroy()
    }

    /**
     * 异常监听则将监听传递给接口回调
     * @param errorCode 错误码
     * @param message 错误消息
     */
    override fun onExceptionListener(
        errorCode: Int, message: String, extra: HashMap<String, String>?
    ) {
        // The splash listener is told first, then the base handling runs with the same code and
        // message.
        adSplashEventListener?.onAdFailedToLoad(errorCode, message)
        super.onExceptionListener(errorCode, message, extra)
    }

    override fun onPause() {
        // stopCountDown's return value is stored in currentTime so onResume can continue from the
        // remaining time.
        currentTime = CountDownTimerUtil.stopCountDown()
        hbAdVideo?.pause()
        super.onPause()
    }

    override fun onResume() {
        // Resumes only if a countdown had been started and not cleared, and none is running now.
        if (hasStart && currentTime > 0 && !CountDownTimerUtil.isRunning()) {
            startTimer(currentTime)
        }
        hbAdVideo?.start()
        super.onResume()
    }

    /** 移除计时器
     */
    fun removeTimer() {
        // Resetting hasStart and currentTime to 0 makes later startTimer and onResume calls do
        // nothing until a new currentTime is set.
        hasStart = false
        timer?.cancel()
        timer = null

        CountDownTimerUtil.cancel()
        currentTime = 0
    }

    companion object {
        /** 未获取到时长则设置默认时长 */
        private const val DEFAULT_TIME_LIMIT = 5000

        /**
         * 未获取到等待时长时使用的默认时长
         */
        private const val DEFAULT_SPLASH_DURATION = 500

        /**
         * 对启动页广告展示时长的埋点事件ID
         */
        private const val BURY_SEGEMENT = "market_screenopenning_seconds"

        private const val TANGRAM_CONFIG = "screenopenning_seconds"
        /**
         * 是否存在该广告位的缓存广告
         */
        fun hasAdvert(adUnitId: String): Boolean {
           // True only when HBAdSplashManager reports a cached ad for this unit id.
           return HBAdSplashManager.hasCacheFromAdUnitId(adUnitId);
        }

        /**
         * 启动Worker加载广告的方法
         * 此方法用于在后台异步加载广告，使用[HBSplashLoadDataWorker]来处理实际的加载工作
         *
         * @param adUnitId 广告单位ID，用于标识要加载的广告
         */
        fun startWorker(adUnitId: String) {
            // The worker receives the unit id under the "adUnitId" key.
            val data = Data.Builder().putString(
                "adUnitId", adUnitId
            ).build()

            HBDownloadManager.startWorker(data, HBSplashLoadDataWorker::class.java)
        }
    }

    /**
     * 处理启动页广告数据预处理和相关逻辑
     */
    class HBSplashAdViewModel : HBAdViewModel() {
        /**
         * Fails with code 5 when there is no cache path or its files cannot be listed; otherwise
         * it narrows the sources to the single creative chosen by HBAdSplashManager.
         */
        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean, success: (HBAdSourcesBean) -> Unit, error: ((Int, String) -> Unit)?
        ) {
            // 获取本地缓存保存的缓存路径，若为空则返回失败
            val path = Setting.PATH ?: run {
                error?.invoke(5, "本地文件路径为空")
                return
            }

            // 若无法列出文件，也返回失败
            File(path).listFiles() ?: run {
                error?.invoke(5, "本地文件为空")
                return
            }

            // 查找当前创意符合当前展示策略的广告创意
            HBAdSplashManager.selectCreative(adSourcesBean, { creative ->
                adSourcesBean.creative = listOf(creative)
                // The creative list now holds only the selected creative, which is why the
                // observer's list[0] is that choice.
                success.invoke(adSourcesBean)
            }, { code, message ->
                error?.invoke(code, message)
            })
        }
    }

    /**
     * 启动页广告事件监听接口
     */
    open class OnAdSplashEventListener : OnAdEventListener(), AdClickListener {
        /**
         * 广告剩余的倒计时，单位毫秒
         * @param time 剩余的时间
         */
        open fun onAdTick(time: Long) {
        }

        /**
         * 广告已结束
         */
        open fun onAdDismissed() {
        }

        /**
         * 广告被点击
         * @param view 广告被点击的View
         */
        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
        }

        /**
         * The old overload without a view is kept as an empty method.
         */
        @Deprecated(
            message = "",
            replaceWith = ReplaceWith("onAdClicked(view,position, creative)")
        )
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        }
    }

    /**
     * 设置广告事件监听器方法
     * @param splashAdListener 是否进行展示的事件回调
     */
    fun setOnAdEventListener(splashAdListener: OnAdSplashEventListener?): HBSplashAdView {
        // The same object is registered as the click listener, so base-class click callbacks reach
        // it too.
        this.adSplashEventListener = splashAdListener
        this.setOnAdClickListener(splashAdListener)
        return this
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        // The view's tag holds the ad unit id, and it may be null.
        this.setTag(adUnitId)
    }
}
