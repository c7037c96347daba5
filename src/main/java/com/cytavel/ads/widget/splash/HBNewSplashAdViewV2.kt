/*
 * Shows a splash ad inside this frame layout, using cached ad data selected by its view model.
 * loadAdFormTactics asks the view model to load. pretreatmentData checks the local file directory
 * and narrows the creatives to one. The resulting bean arrives through LiveData at the observer,
 * which passes it to createSplashView only when its impid equals this view's tag. createSplashView
 * builds a template view from the first creative, adds it to the layout and hands timing to a
 * splash manager. That manager then reports clicks, dismissal, failures and exposure back through
 * the listener set in initSplashEventListener.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.work.Data
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.manager.HBBaseSplashManager
import com.cytavel.ads.widget.splash.manager.HBNormalSplashManager
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import java.io.File

/**
 * 开屏广告
 */
class HBNewSplashAdViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    companion object {

        /**
         * Only consults the ad-unit cache and loads nothing, so a caller can decide whether to
         * show this view at all.
         */
        fun hasAdvert(adUnitId: String): Boolean {
            return HBAdSplashManager.hasCacheFromAdUnitId(adUnitId)
        }

        /**
         * 启动开屏素材下载任务
         */
        fun startWorker(adUnitId: String) {
            // The ad unit id is passed to the worker as WorkManager input data under the key
            // "adUnitId".
            val data: Data = Data.Builder().putString("adUnitId", adUnitId).build()
            HBDownloadManager.startWorker(data, HBSplashLoadDataWorker::class.java)
        }
    }

    /**
     * The init block reads this during construction, so it must already be assigned by then, or
     * the lateinit access throws.
     */
    @BindViewModel
    internal lateinit var viewModel: HBNewSplashAdViewModel

    /**
     * Stays null until the first createSplashView, which is why every lifecycle call reaches it
     * through a safe call.
     */
    private var hbSplashManager: HBBaseSplashManager? = null

    private var splashPageListener: OnSplashPageListener? = null

    /**
     * The default is overridden by the "screenopenning_seconds" config value and later passed
     * unchanged to showSplashView.
     */
    private var waitTime: Number = 500

    /**
     * When the config sets this to false, createSplashView reports error 8 instead of showing
     * anything.
     */
    private var switchSplashView = true

    /**
     * Holds the id of the creative being shown; onAdLoadedSuccess passes it to saveTip.
     */
    private var creativeId: String? = null

    /**
     * Created on the first initView, mapping the template id "temp_video" to the video template
     * class.
     */
    private val splashTemplateManager by lazy {
        HBAdTemplateManager().apply {
            registerTemplate("temp_video", HBAdVideoTemplate::class.java)
        }
    }

    // 只处理与当前广告位 tag 对应的数据
    private val observer = Observer<HBAdSourcesBean> {
        // The tag comes from setAdUnitIdTag. A null bean with a non-null tag also fails this check
        // and reports error 8.
        if (tag != it?.impid) {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
        } else {
            createSplashView(it)
        }
    }

    init {

        // A null config value keeps the current default, because it is applied only through let.
        ConfigCenterManager.getInstance().getModuleTweak("Platform").apply {
            this.getNumber("screenopenning_seconds", 500)?.let {
                waitTime = it
            }

            this.getBoolean("splash_switch_new_config", true)?.let {
                switchSplashView = it
            }
        }
        viewModel.adsSourcesBean.observe(getLifecycleOwner(), observer)
    }

    private fun createSplashView(adSourcesBean: HBAdSourcesBean?) {

        if (!switchSplashView) {
            onExceptionListener(8, "开屏开关已关闭!")
            return
        }
        if (adSourcesBean == null) {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
            return
        }

        // Checked before any state is stored, so a second delivery leaves the shown ad's data
        // untouched and error 9 is reported.
        if (childCount != 0) {
            onExceptionListener(9, "重复加载!")
            return
        }

        // Stored before the creative checks, because displayTime and onAdLoadedSuccess later read
        // it back from this field.
        this.adSourcesBean = adSourcesBean

        val creative = adSourcesBean.creative

        if (creative.isNullOrEmpty()) {
            onExceptionListener(6, "本地缓存广告未到展示时间!")
            return
        }
        
        // Only the first creative is shown; pretreatmentData has already reduced the list to the
        // single selected creative.
        val splashCreativeBean = creative[0]
        creativeId = splashCreativeBean.id

        if ("temp_video" == splashCreativeBean.templateId) {
            // This does nothing when modeSegment or its segment is null.
            splashCreativeBean.modeSegment?.segment?.put("specialVideo", true)
        }

        // The order matters: the manager must exist before init and before listener wiring, and
        // initView pulls the image and video listeners from it.
        initSplashManager()

        hbSplashManager?.init(splashCreativeBean, context)

        initSplashEventListener()
        val view = initView(this, splashCreativeBean, context)

        // A null view means the template creator produced no template for this creative.
        if (view == null) {
            onExceptionListener(3, "模版不匹配!")
            return
        }

        addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        splashPageListener?.onSplashLoaded(view, splashCreativeBean)

        // Display starts only after the view is attached and the page listener has been told it
        // loaded.
        hbSplashManager?.showSplashView(this, view, waitTime)
    }

    /**
     * The "seconds" value is the raw millisecond difference. For example, a startTime of 1000 with
     * a current time of 3500 is sent as "2500".
     */
    private fun displayTime(startTime: Long) {
        val tracker = HBAdSplashManager.getSplashCreativeBean(adSourcesBean)?.tracker
        val expose = ExposeEvent(
            "market",
            tracker?.pageId,
            tracker?.moduleId,
            "market_screenopenning_seconds",
            1
        ).apply {
            putBusinessInfo("elem_id", tracker?.elem_id)
            putBusinessInfo("create_id", tracker?.create_id)
            putBusinessInfo("task_id", tracker?.task_id)
            putBusinessInfo("child_task_id", tracker?.child_task_id)
            putBusinessInfo("material_id", tracker?.material_id)
            putBusinessInfo("seconds", (System.currentTimeMillis() - startTime).toString())
        }
        HiUbtManager.getInstance().trackEvent(expose)
    }

    private fun initSplashEventListener() {
        hbSplashManager?.setOnAdEventListener(object : OnAdSplashNewEventListener {
            override fun onAdClickedView(view: View) {
                // The base click handling runs first, then onSplashClicked schedules the page to
                // be skipped.
                onAdClicked(view)
                onSplashClicked(view)
            }

            override fun onAdDismissed() {
                splashPageListener?.onSkip()
                logd("开屏广告倒计时结束！！")
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String) {
                onExceptionListener(errorCode, message)
            }

            // On success, the elapsed time is tracked, the creative id is saved, exposure is
            // reported and the page listener receives the shown creative.
            override fun onAdLoadedSuccess(startTime: Long) {
                displayTime(startTime)
                HBAdSplashManager.saveTip(creativeId)
                onAdExposed(true)
                splashPageListener?.onSplashRenderSuccess(
                    HBAdSplashManager.getSplashCreativeBean(
                        adSourcesBean
                    )
                )
            }
        })
    }

    private fun initSplashManager() {
        // Repeat calls reuse the existing manager, so its state survives across them.
        if (hbSplashManager == null)
            hbSplashManager = HBNormalSplashManager()
    }

    private fun initView(
        baseAdView: BaseAdView,
        splashCreativeBean: HBAdCreativeBean,
        context: Context
    ): View? {
        val splashTemplateCreator = TemplateHolderCreator(splashTemplateManager)
        // The creator receives the base view's ad source bean rather than the bean passed to
        // createSplashView.
        splashTemplateCreator.setAdSourceBean(baseAdView.getAdSourceBean())
        val imageLoadListener = hbSplashManager?.getImageLoadListener()
        val splashTemplate = splashTemplateCreator.createTemplateWithListener(
            context,
            0,
            splashCreativeBean,
            imageLoadListener,
            hbSplashManager?.getVideoListener()
        )
        // Returns null when no template could be created.
        return splashTemplate?.getView()
    }

    private fun onSplashClicked(view: View) {
        // The skip is posted 500 ms later on the view's message queue, so click handling completes
        // before the page moves on.
        view.postDelayed(
            { splashPageListener?.onSkip() },
            500
        )
        logd("开屏广告被点击！！")
    }

    override fun loadAdFormTactics(tactics: Tactics, arg: Any?) {
        viewModel.loadAd(adUnitId, arg, tactics, this)
    }

    override fun loadAdFormTactics(tactics: Tactics, arg: Any?, partnerData: HBAdSourcesBean?) {
    }

    override fun onDestroy() {
        // The manager is stopped before the base class tears down.
        hbSplashManager?.onDestroy()
        super.onDestroy()
    }

    override fun onExceptionListener(
        errorCode: Int,
        message: String,
        tacticsParams: HashMap<String, String>?
    ) {
        logd("errorCode:$errorCode---message:$message")
        // Every error path also calls onSkip, so the hosting page moves on instead of waiting for
        // an ad that will not show.
        splashPageListener?.onSkip()
        super.onExceptionListener(errorCode, message, tacticsParams)
    }

    override fun onPause() {
        hbSplashManager?.onPause()
        super.onPause()
    }

    override fun onResume() {
        hbSplashManager?.onResume()
        super.onResume()
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        // This tag is what the observer compares against each delivered bean's impid.
        tag = adUnitId
    }

    fun setOnSplashListener(splashPageListener: OnSplashPageListener?) {
        this.splashPageListener = splashPageListener
    }

    class HBNewSplashAdViewModel : HBAdViewModel() {
        override suspend fun pretreatmentData(
            it: HBAdSourcesBean,
            success: (HBAdSourcesBean) -> Unit,
            error: ((Int, String) -> Unit)?
        ) {
            // A null path ends pretreatment with error 5, and success is never invoked.
            val filePath = Setting.PATH
            filePath ?: let {
                error?.invoke(
                    5,
                    "本地文件路径为空"
                )
                return
            }
            val dirFile = File(filePath)
            // listFiles returns null when the path is not a readable directory. An empty directory
            // yields an empty array, which passes this check.
            val fileArray = dirFile.listFiles()
            if (fileArray == null) {
                error?.invoke(
                    5,
                    "本地文件为空"
                )
                return
            }

            // On selection, the creative list is replaced by a one-element list, so
            // createSplashView's creative[0] is the selected creative.
            HBAdSplashManager.selectCreative(it, { creativeBean ->
                it.creative = listOf(creativeBean)
                success.invoke(it)
            }, { code, message ->
                error?.invoke(code, message)
            })
        }
    }
}
