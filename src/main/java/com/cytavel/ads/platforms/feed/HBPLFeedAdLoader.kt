/*
 * Loads third-party feed ads for each creative bean through loaders created by
 * HBThirdAdsCoreBridge, and forwards each SDK callback to the tracker and to the listener
 * registered for that bean. Three concurrent maps keyed by the bean hold the shared state: the
 * loaders, the current listeners and the listeners installed by preload. Callbacks read the
 * listener map when they fire, so setPLFeedAdLoaderListener or a later loadFeedAd redirects
 * events. preload wraps loadFeedAd in a coroutine that ends on the first load or failure. release
 * tears down the loaders and fails the preloads still waiting.
 */
package com.cytavel.ads.platforms.feed

import android.content.Context

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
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

class HBPLFeedAdLoader(private val context: Context) : IPLFeedAdLoader {
    /**
     * Nullable, so each report call is skipped while no tracker is bound and after release.
     */
    private var tracker: ITracker? = null

    //第三方实现的SDK数据
    private val loaderMap by lazy { ConcurrentHashMap<HBAdCreativeBean, IFeedAdLoader>() }
    /**
     * Holds one listener per bean, and a new registration replaces the old one; the callbacks
     * below look the listener up when an event fires instead of capturing it.
     */
    private val listenerMap by lazy { ConcurrentHashMap<HBAdCreativeBean, IPLFeedAdLoaderListener>() }
    // The listener each preload installed; release fails the ones still waiting.
    private val preloadListenerMap by lazy { ConcurrentHashMap<HBAdCreativeBean, IPLFeedAdLoaderListener>() }

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    override fun getCurrentFeedAd(createBean: HBAdCreativeBean?): SuccessResult<HLFeedNativeAd>? {
        if (createBean == null) {
            return null
        }
        // Returns null when no loader has been stored for the bean; otherwise it returns whatever
        // result that loader currently holds.
        return loaderMap[createBean]?.loadedSuccessResult
    }

    override fun loadFeedAd(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLFeedAdLoaderListener
    ) {
        // Returns without telling the listener, which is why preload checks this case itself.
        if (createBean == null) {
            return
        }
        logd("加载广告：width=$widthDP height=$heightDP adID: $slotId")
        // If no Activity can be found from the context, the call also ends silently, before any
        // listener is registered.
        val activity = UIUtils.findActivity(context) ?: return
        // Reuses the loader already stored for this bean; a new loader is only put into the map at
        // the end of this method.
        var feedAdLoader = loaderMap[createBean]
        if (feedAdLoader == null) {
            feedAdLoader = HBThirdAdsCoreBridge.createFeedLoader(activity, createBean.thirdPartner ?: "")
        }

        // Registered before load is started, so callbacks that arrive during load already find it.
        listenerMap[createBean] = listener

        feedAdLoader.load(
            HBAdSlot.Builder().setWidth(widthDP).setHeight(heightDP).build(slotId),
            object : IFeedAdLoaderCallback {
                override fun onAdFailed(code: Int, msg: String) {
                    logd("feed onAdFailed[$code, $msg]")

                    //广告请求失败上报
                    val thirdPartner = createBean.thirdPartner
                    val busInfo = ExtendParams().apply {
                        this.busInfo = createBean.thirdTrackParam()
                    }

                    // The partner, code and message go into the report text so the failure can be
                    // told apart by source.
                    this@HBPLFeedAdLoader.tracker?.reportException(
                        createBean,
                        14,
                        "code: $code" + " msg: $msg" + " thirdPartner: $thirdPartner", busInfo
                    )

                    listenerMap[createBean]?.onAdFailed(createBean, code, msg)
                }

                override fun onAdLoaded(successResult: SuccessResult<HLFeedNativeAd>) {
                    logd("feed onAdLoaded")

                    listenerMap[createBean]?.onAdLoaded(createBean, successResult)
                }

                override fun onAdClick() {
                    logd("feed onAdClick")
                    tracker?.reportClick(
                        createBean,
                        ExtendParams().apply {
                            // Not once-only and not real-time, so every repeated click is
                            // reported; the show and close reports use the same settings.
                            this.isReportOnce = false
                            this.isRealTime = false
                            this.busInfo = createBean.thirdTrackParam()
                        })
                    listenerMap[createBean]?.onAdClick(createBean)
                }

                override fun onAdShown() {
                    logd("feed onAdShown")
                    tracker?.reportThirdShow(
                        createBean,
                        ExtendParams().apply {
                            this.isReportOnce = false
                            this.isRealTime = false
                            this.busInfo = createBean.thirdTrackParam()
                        })
                    listenerMap[createBean]?.onAdShown(createBean)
                }

                override fun onAdClosed() {
                    logd("feed onAdClosed")

                    tracker?.reportFeedback(
                        createBean,
                        ExtendParams().apply {
                            this.isReportOnce = false
                            this.isRealTime = false
                            this.isReportFeedback = false
                            this.busInfo = createBean.thirdTrackParam()
                        })
                    listenerMap[createBean]?.onAdClosed(createBean)
                }

                override fun onAdRenderSuccess() {
                    logd("feed onAdRenderSuccess")

                    listenerMap[createBean]?.onAdRenderSuccess(createBean)
                }
            })

        // Stored after load is started; when the loader was reused, the same object is simply put
        // back.
        loaderMap[createBean] = feedAdLoader
    }

    override fun onResume() {
        // Passes the resume to every stored loader, whether or not its ad has loaded.
        loaderMap.entries.forEach {
            it.value.onResume()
        }
    }

    override suspend fun preload(bean: HBAdCreativeBean?, widthDp: Float, heightDp: Float, slotId: String): PreloadResult {
        return suspendCoroutine { coroutine ->
            // loadFeedAd returns without notifying in these cases, so end the wait here.
            if (bean == null || UIUtils.findActivity(context) == null) {
                coroutine.resumeWithException(IllegalStateException("No creative bean or host Activity"))
                return@suspendCoroutine
            }
            // A continuation may be resumed only once, and a second resume throws. The flag makes
            // any later callback a no-op, such as the onAdFailed that release sends after a
            // success.
            var isResumed = false
            loadFeedAd(bean, widthDp, heightDp, slotId, object : IPLFeedAdLoaderListener {
                override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLFeedNativeAd>) {
                    try {
                        if (!isResumed) {
                            coroutine.resume(PreloadResult.successResult())
                        }
                        isResumed = true
                    } catch (e: Throwable) {
                        (e as java.lang.Throwable).printStackTrace()
                    }
                }

                override fun onAdShown(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
                    try {
                        if (!isResumed) {
                            // A failure completes the wait normally, with a PreloadResult that
                            // carries the SDK code and message, instead of throwing.
                            coroutine.resume(PreloadResult(code, msg))
                        }
                        isResumed = true
                    } catch (e: Throwable) {
                        (e as java.lang.Throwable).printStackTrace()
                    }
                }

                override fun onAdClick(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdClosed(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdRenderSuccess(creativeBean: HBAdCreativeBean) {
                }
            })
            // Right after loadFeedAd, the map holds the listener just installed, and copying it
            // lets release fail it. Entries are not removed on success, so release also calls
            // listeners that have already finished.
            listenerMap[bean]?.let { listener -> preloadListenerMap[bean] = listener }
        }
    }

    override fun release() {
        // Clearing the tracker first stops reports from any callbacks that fire while the loaders
        // are released. The listener map is cleared before the waiting preloads are failed with
        // code 1.
        tracker = null
        this.loaderMap.entries.forEach { entry ->
            logd("feed ${entry.key.thirdPartner} release...")
            entry.value.release()
        }
        this.loaderMap.clear()
        this.listenerMap.clear()
        preloadListenerMap.forEach { (bean, listener) -> listener.onAdFailed(bean, 1, "Loader released before the ad loaded") }
        preloadListenerMap.clear()
    }

    override fun setPLFeedAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLFeedAdLoaderListener) {
        if (createBean == null) {
            return
        }
        // Events from a loader that is already running go to this listener from now on. If it
        // replaces a preload's listener, that preload can then only end through release.
        listenerMap[createBean] = listener
    }
}
