/*
 * Loads and tracks third-party banner ads, with one platform loader per creative bean held in
 * concurrent maps. loadBanner reuses or creates a loader through the bridge, records the caller's
 * listener, and passes each loader event first to the bound tracker and then to whichever listener
 * is registered for that bean when the event fires. preload wraps loadBanner in a suspend call
 * that completes on the first load or failure. release tears down every loader, clears the maps
 * and sends a failure to each recorded preload listener.
 */
package com.cytavel.ads.platforms.banner

import android.app.Activity
import android.content.Context
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.widget.container.PreloadResult
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The context is used only to find the host Activity that loaders need.
 */
class HBPLBannerAdLoader(private val context: Context) : IPLBannerAdLoader {

    private var tracker: ITracker? = null
    /**
     * Holds one loader per bean; lookups depend on the bean's equals and hashCode.
     */
    private val loaderMap: ConcurrentHashMap<HBAdCreativeBean, IBannerAdLoader> by lazy {
        ConcurrentHashMap()
    }
    /**
     * Callbacks read this map on every event instead of keeping the listener they were started
     * with, so replacing an entry redirects later events.
     */
    private val listenerMap: ConcurrentHashMap<HBAdCreativeBean, IPLBannerAdLoaderListener> by lazy {
        ConcurrentHashMap()
    }
    // The listener each preload installed; release fails the ones still waiting.
    private val preloadListenerMap: ConcurrentHashMap<HBAdCreativeBean, IPLBannerAdLoaderListener> by lazy {
        ConcurrentHashMap()
    }

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * Returns null when the bean is null or no loader has been stored for it yet.
     */
    override fun getCurrentBannerAd(createBean: HBAdCreativeBean?): SuccessResult<HLNativeAd>? {
        return createBean?.run {
            loaderMap[this].run {
                this?.loadedSuccessResult
            }
        }
    }

    override fun loadBanner(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLBannerAdLoaderListener
    ) {
        createBean ?: return
        logd("加载广告：width=$widthDP" + " height=$heightDP" + " adID: $slotId")
        // Loaders need an Activity; without one this returns and the listener is never called.
        val activity: Activity = UIUtils.findActivity(context) ?: return
        // An existing loader for the bean is reused; a null partner name is passed as an empty
        // string.
        val loader =
            loaderMap[createBean] ?: HBThirdAdsCoreBridge.createBannerLoader(
                activity,
                createBean.thirdPartner ?: ""
            )

        // Registered before load so that a callback fired during load already finds it.
        listenerMap[createBean] = listener

        loader.load(HBAdSlot.Builder().setWidth(widthDP).setHeight(heightDP).build(slotId),
            object : IBannerAdLoaderCallback {
                override fun onAdLoaded(successResult: SuccessResult<HLNativeAd>) {
                    logd("onAdLoaded")
                    listenerMap[createBean]?.onAdLoaded(createBean, successResult)
                }

                override fun onAdFailed(errorCode: Int, errorMsg: String) {
                    logd("onAdFailed[$errorCode, $errorMsg]")
                    val thirdPartner = createBean.thirdPartner

                    // After release the tracker is null and nothing is reported.
                    tracker?.reportException(
                        createBean,
                        13,
                        "code: $errorCode msg: $errorMsg thirdPartner: $thirdPartner",
                        ExtendParams().apply { busInfo = createBean.thirdTrackParam() })
                    listenerMap[createBean]?.onAdFailed(createBean, errorCode, errorMsg)
                }

                override fun onAdClick() {
                    logd("onAdClick")
                    tracker?.reportClick(
                        createBean,
                        ExtendParams().apply {
                            reportOnce = false
                            realTime = false
                            busInfo = createBean.thirdTrackParam()
                        })
                    listenerMap[createBean]?.onAdClick(createBean)
                }

                override fun onAdShown() {
                    logd("onAdShown")
                    tracker?.reportThirdShow(
                        createBean,
                        ExtendParams().apply {
                            reportOnce = false
                            realTime = false
                            busInfo = createBean.thirdTrackParam()
                        })
                    listenerMap[createBean]?.onAdShown(createBean)
                }

                override fun onAdClosed() {
                    logd("onAdClosed")
                    tracker?.reportFeedback(
                        createBean,
                        ExtendParams().apply {
                            reportOnce = false
                            realTime = false
                            busInfo = createBean.thirdTrackParam()
                            reportFeedback = false
                        })
                    listenerMap[createBean]?.onAdClosed(createBean)
                }
            }
        )
        // Stored only after load returns, so a new loader is hidden from getCurrentBannerAd,
        // onResume and release until then.
        loaderMap[createBean] = loader
    }

    override fun onResume() {
        loaderMap.forEach {
            it.value.onResume()
        }
    }

    override suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult = suspendCoroutine {
        // loadBanner returns without notifying in these cases, so end the wait here.
        if (createBean == null || UIUtils.findActivity(context) == null) {
            it.resumeWithException(IllegalStateException("No creative bean or host Activity"))
            return@suspendCoroutine
        }
        // Guards against resuming the continuation more than once
        var resumed = false
        // loadBanner registers this listener in listenerMap, so a later loadBanner or
        // setPLBannerAdLoaderListener for the same bean replaces it and this wait no longer
        // receives events.
        loadBanner(
            createBean,
            widthDP,
            heightDP,
            slotId,
            object : IPLBannerAdLoaderListener {
                override fun onAdLoaded(
                    creativeBean: HBAdCreativeBean,
                    successResult: SuccessResult<HLNativeAd>
                ) {
                    // runCatching keeps an exception thrown by resume from reaching the loader's
                    // callback.
                    runCatching {
                        // Example: if a load succeeds and a failure follows, the first call
                        // resumes with success and the second is skipped.
                        if (!resumed) {
                            val result = PreloadResult.successResult()
                            it.resume(result)
                        }
                        resumed = true
                    }.exceptionOrNull()?.let { (it as java.lang.Throwable).printStackTrace() }
                }

                override fun onAdFailed(
                    creativeBean: HBAdCreativeBean,
                    errorCode: Int,
                    errorMsg: String
                ) {
                    runCatching {
                        if (!resumed) {
                            val result = PreloadResult(errorCode, errorMsg)
                            it.resume(result)
                        }
                        resumed = true
                    }.exceptionOrNull()?.let { (it as java.lang.Throwable).printStackTrace() }
                }

                override fun onAdClick(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdShown(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdClosed(creativeBean: HBAdCreativeBean) {
                }
            }
        )
        // Records whichever listener is registered right now, which is the preload listener unless
        // it was replaced during loadBanner.
        listenerMap[createBean]?.let { listener -> preloadListenerMap[createBean] = listener }
    }

    /**
     * The tracker is cleared first, so events fired while loaders are released are not reported.
     */
    override fun release() {
        tracker = null
        loaderMap.forEach {
            logd(it.key.thirdPartner + " release...")
            it.value.release()
        }
        loaderMap.clear()
        listenerMap.clear()
        // Listeners whose wait already resumed skip this call because of their flag; the others
        // resume with error code 1.
        preloadListenerMap.forEach { (bean, listener) -> listener.onAdFailed(bean, 1, "Loader released before the ad loaded") }
        preloadListenerMap.clear()
    }

    /**
     * Swaps the event receiver for a bean without starting a load.
     */
    override fun setPLBannerAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLBannerAdLoaderListener
    ) {
        createBean ?: return
        listenerMap[createBean] = listener
    }
}
