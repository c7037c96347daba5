/*
 * Wraps third-party native ad loaders, keeping one loader and one result listener per creative
 * bean in concurrent maps keyed by that bean. loadAdvNativeAd reuses or creates the bean's loader
 * and routes its callbacks to whichever listener is currently registered for that bean, reporting
 * failures to the bound tracker. preload turns that callback flow into a suspend call by
 * installing its own listener before loading, so it replaces any listener set earlier for the same
 * bean. release tears down every loader, clears the maps and then fails each recorded preload
 * listener so waiting coroutines can resume.
 */
package com.cytavel.ads.platforms.adv

import android.content.Context
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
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
 * 平台广告Loader
 *
 */
class HBPLAdvNativeAdLoader(private val context: Context) : IPLAdvNativeAdLoader {

    /**
     * Looked up when each callback fires, not when the load starts, so a listener set after
     * loading still receives the result.
     */
    private val listenerMap: ConcurrentHashMap<HBAdCreativeBean, IPLAdvNativeAdLoaderListener> by lazy { ConcurrentHashMap() }

    /**
     * Holds the loader per bean so repeat loads reuse it and getCurrentAdvNativeAd and onResume
     * can reach it.
     */
    private val loaderMap: ConcurrentHashMap<HBAdCreativeBean, IAdvAdLoader> by lazy { ConcurrentHashMap() }

    /**
     * The listener each preload installed; release fails the ones still waiting, since a released
     * loader reports nothing more.
     */
    private val preloadListenerMap: ConcurrentHashMap<HBAdCreativeBean, IPLAdvNativeAdLoaderListener> by lazy { ConcurrentHashMap() }

    /**
     * 曝光点击埋点上报
     */
    private var tracker: ITracker? = null

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    override fun setPLAdvNativeAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLAdvNativeAdLoaderListener) {
        if (createBean == null) return
        listenerMap[createBean] = listener
    }

    override fun loadAdvNativeAd(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String) {
        if (createBean == null) return
        val activity = UIUtils.findActivity(context) ?: return
        // The bridge picks the loader from the bean's thirdPartner; a bean that already has a
        // loader skips creation.
        val loader = loaderMap[createBean] ?: HBThirdAdsCoreBridge.createAdvNativeAdLoader(activity, createBean.thirdPartner ?: "")
        loader.load(HBAdSlot.Builder().setWidth(widthDP).setHeight(heightDP).build(slotId),
            object : IAdvAdLoaderCallback {
                override fun onAdFailed(code: Int, msg: String) {
                    logd("onAdFailed[$code, $msg]")
                    val thirdPartner = createBean.thirdPartner
                    val param = ExtendParams()
                    param.busInfo = createBean.thirdTrackParam()
                    tracker?.reportException(createBean, 13, "code: $code msg: $msg thirdPartner: $thirdPartner", param)
                    // If no listener is registered for the bean, the failure is only logged and
                    // reported.
                    listenerMap[createBean]?.onAdFailed(createBean, code, msg)
                }

                override fun onAdLoaded(result: SuccessResult<List<HLAdvNativeAd>>) {
                    listenerMap[createBean]?.onAdLoaded(createBean, result)
                }
            })
        // Stored after load is called, so a reused loader is simply written back under the same
        // key.
        loaderMap[createBean] = loader
    }

    override fun getCurrentAdvNativeAd(createBean: HBAdCreativeBean?): SuccessResult<List<HLAdvNativeAd>>? {
        // Null when the bean is null or no loader exists for it; otherwise whatever the loader
        // last kept as its successful result.
        return createBean?.let { loaderMap[it] }?.loadedSuccessResult
    }

    override fun onResume() {
        for (entry in loaderMap.entries) {
            entry.value.onResume()
        }
    }

    override suspend fun preload(bean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String): PreloadResult =
        suspendCoroutine {
            // loadAdvNativeAd returns without notifying in these cases, so end the wait here.
            if (bean == null || UIUtils.findActivity(context) == null) {
                it.resumeWithException(IllegalStateException("No creative bean or host Activity"))
                return@suspendCoroutine
            }
            // A continuation may be resumed only once; this flag, with the catch below, keeps a
            // later success or failure, including the one release sends, from resuming it again.
            var hadResume = false
            setPLAdvNativeAdLoaderListener(bean, object : IPLAdvNativeAdLoaderListener {
                override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
                    try {
                        if (!hadResume) {
                            it.resume(PreloadResult(code, msg))
                            hadResume = true
                        }
                    } catch (e: Throwable) {
                        (e as java.lang.Throwable).printStackTrace()
                    }
                }

                override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<List<HLAdvNativeAd>>) {
                    try {
                        if (!hadResume) {
                            it.resume(PreloadResult.successResult())
                            hadResume = true
                        }
                    } catch (e: Throwable) {
                        (e as java.lang.Throwable).printStackTrace()
                    }
                }
            })
            // Records the listener just installed so release can fail it; entries stay until
            // release even after the preload finishes.
            listenerMap[bean]?.let { listener -> preloadListenerMap[bean] = listener }
            loadAdvNativeAd(bean, widthDP, heightDP, slotId)
        }

    override fun release() {
        tracker = null
        loaderMap.entries.forEach {
            logd(it.key.thirdPartner + " release...")
            it.value.release()
        }
        loaderMap.clear()
        listenerMap.clear()
        // Runs after listenerMap is cleared; listeners whose preload already finished see
        // hadResume set and ignore this failure.
        preloadListenerMap.forEach { (bean, listener) -> listener.onAdFailed(bean, 1, "Loader released before the ad loaded") }
        preloadListenerMap.clear()
    }

}
