/*
 * Prepares ad source data before it is shown. For a bean holding exactly one third-party creative,
 * it runs verifyData on the view's container manager. It then preloads that creative under a
 * 60-second timeout and reports through the success or error callback. Preloading measures the
 * container view, derives a pixel size, converts it to dp and passes it to a banner, feed or
 * native loader chosen by templateId. Every other bean goes straight to success, and exceptions
 * thrown by callbacks are caught and printed instead of escaping.
 */
package com.cytavel.ads.widget.container

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoader
import com.cytavel.ads.platforms.banner.IPLBannerAdLoader
import com.cytavel.ads.platforms.feed.IPLFeedAdLoader
import com.cytavel.ads.widget.HBContainerManager
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class HBPreloadManager(private val hbContainerManager: HBContainerManager) {
    /**
     * Created lazily, so the scope exists only once a third-party preload is launched; every
     * launched job shares this one scope.
     */
    private val coroutine by lazy {
        JobCoroutineScope()
    }

    /**
     * Suspends until postMeasure runs its runnable, then resumes with measuredHeight. The resumed
     * flag blocks a second resume of the same continuation, and any throwable from resume is
     * printed, not rethrown.
     */
    private suspend fun doPostMeasureHeightSuspend(view: View): Int {
        return suspendCancellableCoroutine { continuation ->
            var resumed = false
            postMeasure(view) {
                try {
                    if (!resumed) {
                        continuation.resume(view.measuredHeight)
                    }
                    resumed = true
                } catch (t: Throwable) {
                    (t as java.lang.Throwable).printStackTrace()
                }
            }

        }
    }


    /**
     * Width twin of doPostMeasureHeightSuspend, with the same single-resume guard and printed
     * exceptions.
     */
    private suspend fun doPostMeasureWidthSuspend(view: View): Int {
        return suspendCancellableCoroutine { continuation ->
            var resumed = false
            postMeasure(view) {
                try {
                    if (!resumed) {
                        continuation.resume(view.measuredWidth)
                    }
                    resumed = true
                } catch (t: Throwable) {
                    (t as java.lang.Throwable).printStackTrace()
                }
            }
        }
    }

    /**
     * The error callback is optional; when it is null, the failure is dropped without a trace.
     */
    private fun doCallError(
        code: Int,
        message: String,
        error: ((Int, String) -> Unit)?
    ) {
        try {
            error?.invoke(code, message)
        } catch (t: Throwable) {
            (t as java.lang.Throwable).printStackTrace()
        }
    }

    private fun doCallSuccess(
        bean: HBAdSourcesBean,
        success: (HBAdSourcesBean) -> Unit
    ) {
        try {
            success(bean)
        } catch (t: Throwable) {
            (t as java.lang.Throwable).printStackTrace()
        }
    }

    /**
     * With enabled ad sizes, the measured width is kept and the height comes from the configured
     * aspect ratio when ext gives a positive height. Otherwise both sides are measured from the
     * view.
     */
    private suspend fun doPreload(
        view: HBContainerAdView,
        bean: HBAdCreativeBean,
        extBean: HBAdSourcesBean.AdSourcesExtBean
    ): PreloadResult {
        if (view.hasEnableAdsSize()) {
            logd("预加载使用投放的宽高计算规则")
            val width = doPostMeasureWidthSuspend(view)
            // 以宽为准
            if (extBean.height > 0) {
                // Example: a measured width of 1080 with ext 640x100 gives a ratio of 6.4, so 1080
                // / 6.4 = 168.75, which truncates to 168.
                val computedHeight = (width / (extBean.width.toFloat() / extBean.height)).toInt()
                return preloadCreative(width, computedHeight, bean)
            } else {
                val measuredHeight = doPostMeasureHeightSuspend(view)
                return preloadCreative(width, measuredHeight, bean)
            }
        } else {
            logd("预加载使用业务线自定义规则")
            val measuredWidth = doPostMeasureWidthSuspend(view)
            val measuredHeight = doPostMeasureHeightSuspend(view)
            return preloadCreative(measuredWidth, measuredHeight, bean)
        }
    }

    /**
     * A positive measuredWidth counts as already measured, and the runnable then runs at once on
     * the calling thread. Otherwise it is queued with view.post. Only width is checked, so
     * measuredHeight may still be 0 on the synchronous path.
     */
    private fun postMeasure(view: View, runnable: Runnable) {
        if (view.measuredWidth > 0) {
            runnable.run()
        } else {
            view.post(runnable)
        }
    }


    /**
     * Only a matching templateId and loader type pair triggers a real preload, and the sizes are
     * passed in dp. Non-third-party creatives and unmatched pairs return success without loading
     * anything. A missing slot id becomes an empty string.
     */
    private suspend fun preloadCreative(width: Int, height: Int, bean: HBAdCreativeBean): PreloadResult {
        return if (bean.withThirdPartner()) {
            val outAdPlInfo = bean._outAdPlInfo
            val slotAdId = outAdPlInfo?.findSlotAdId() ?: ""
            val adLoader = hbContainerManager.getThirdAdLoaderManager().getAdLoader(bean)
            val templateId = bean.templateId
            logd("开始预加载三方广告[$width, $height] [${bean.thirdPartner}, $slotAdId, $templateId]")
            when {
                templateId == "_temp_banner_ad_" && adLoader is IPLBannerAdLoader -> {
                    adLoader.preload(bean, width.px2dp(), height.px2dp(), slotAdId)
                }
                templateId == "_temp_feed_ad_" && adLoader is IPLFeedAdLoader -> {
                    adLoader.preload(bean, width.px2dp(), height.px2dp(), slotAdId)
                }
                templateId == "temp_native_unified" && adLoader is IPLAdvNativeAdLoader -> {
                    adLoader.preload(bean, width.px2dp(), height.px2dp(), slotAdId)
                }
                else -> {
                    PreloadResult.successResult()
                }
            }
        } else {
            PreloadResult.successResult()
        }
    }

    suspend fun preload(
        view: HBContainerAdView,
        bean: HBAdSourcesBean
    ): PreloadResult {
        // Initialises the loader manager before preloadCreative looks up a loader through
        // getAdLoader.
        hbContainerManager.initThirdAdLoaderManager(view, bean)
        val ext = bean.ext
        val creative = bean.creative
        // 当前只支持 1 个广告位请求 1 个广告位
        if (creative != null && creative.isNotEmpty() && ext != null) {
            // More than one creative skips preloading and falls through to the success result
            // below.
            if (creative.size == 1) {
                return doPreload(view, creative[0], ext)
            }
        } else {
            // Code 1 marks a request that succeeded but returned no fill.
            return PreloadResult(
                1,
                "请求成功，但无数据填充[预加载]"
            )
        }
        return PreloadResult.successResult()
    }


    /**
     * 广告数据进行预处理，如预加载等校验
     * @param view HBContainerAdView 广告视图
     * @param bean HBAdSourcesBean 广告数据
     * @param success Function1<HBAdSourcesBean, Unit> 预处理成功返回的广告数据
     * @param error Function2<Int, String, Unit> 预处理错误回调
     */
    suspend fun pretreatmentData(
        view: HBContainerAdView,
        bean: HBAdSourcesBean,
        success: (HBAdSourcesBean) -> Unit,
        error: ((Int, String) -> Unit)?
    ) {
        val creative = bean.creative
        val ext = bean.ext
        if (creative == null || creative.isEmpty() || ext == null) return doCallSuccess(bean, success)
        // 当前只支持 1 个广告位请求 1 个广告位
        if (creative.size == 1 && creative[0].withThirdPartner()) {
            // These locals are read straight after verifyData returns, so its outcome counts only
            // if a callback runs before then. If neither callback fires, the call fails with code
            // 0 and an empty message.
            var verifyDataSuccess = false
            var verifyCode = 0
            var verifyMsg = ""
            view.getAdsHBContainerManager().verifyData(
                bean,
                {
                    verifyDataSuccess = true
                },
                { errorCode, message ->
                    verifyDataSuccess = false
                    verifyCode = errorCode
                    verifyMsg = message ?: ""
                }
            )
            logd("pretreatmentData: verifyData result = $verifyDataSuccess ($verifyCode, $verifyMsg)")
            if (!verifyDataSuccess) {
                return doCallError(verifyCode, verifyMsg, error)
            }
            val result = try {
                // The limit is 60000 ms for the whole preload, including waiting for the view to
                // be measured.
                withTimeout(60000) {
                    preload(view, bean)
                }
            } catch (t: Throwable) {
                // Cancellation from outside is rethrown so the caller's scope still cancels. A
                // timeout or any other throwable becomes result code 16.
                if (t is CancellationException && t !is TimeoutCancellationException) throw t
                logd("预加载广告超时: " + t)
                PreloadResult(
                    16,
                    "预加载广告超时, " + t
                )
            }
            logd("三方广告预加载结果。${result}", "pretreat")
            if (result.hasSuccess()) {
                doCallSuccess(bean, success)
            } else {
                doCallError(result.code, result.message, error)
            }

        } else {
            doCallSuccess(bean, success)
        }

    }


    fun pretreatmentDataWithCallback(
        view: HBContainerAdView,
        adSourcesBean: HBAdSourcesBean,
        success: (HBAdSourcesBean) -> Unit,
        error: ((Int, String) -> Unit)?
    ) {
        val creative = adSourcesBean.creative
        val ext = adSourcesBean.ext
        // Repeats the checks in pretreatmentData so cheap cases call success synchronously,
        // without launching a coroutine.
        if (creative == null || creative.isEmpty() || ext == null) {
            return doCallSuccess(adSourcesBean, success)
        } else if (creative.size == 1 && creative[0].withThirdPartner()) {
            // Runs pretreatmentData on the main thread, where the view's measurements are read.
            // This method returns before either callback fires.
            coroutine.launch(Dispatchers.Main) {
                pretreatmentData(view, adSourcesBean, success, error)
            }
        } else {
            doCallSuccess(adSourcesBean, success)
        }
    }
}
