/*
 * Loads native ads for one placement id through a request adapter created by that id's SDK module,
 * and forwards the results to the caller's callback. The adapter comes from the first successful
 * lookup and is reused for later loads, onResume and release. A hasLoading flag blocks overlapping
 * requests until onRequestEnd. The last successful result is kept so release can recycle its
 * media.
 */
package com.cytavel.ads.library_ads_thirdcore.adv

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLAdvNativeAdLoaderImpl(private val activity: Activity, private val plID: String) :
    IAdvAdLoader {

    /**
     * Holds the latest successful result; it is exposed as loadedSuccessResult and read by
     * release.
     */
    private var currentSuccessResult: SuccessResult<List<HLAdvNativeAd>>? = null

    override val loadedSuccessResult get() = currentSuccessResult

    internal var callback: IAdvAdLoaderCallback? = null

    private var requestAdapter: IAdvAdRequestAdapter? = null

    private var hasLoading = false

    override fun load(adSlot: HBAdSlot, callback: IAdvAdLoaderCallback) {
        // The callback is replaced even while a request is running, so that request reports to the
        // newest caller.
        this.callback = callback
        if (hasLoading) {
            return
        }
        val reqInfo = ReqInfo.Builder().apply {
            setPlId(this@HLAdvNativeAdLoaderImpl.plID)
        }.build(adSlot)

        val requestAdapter =
            requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createAdvAdRequester(activity)

        if (requestAdapter == null) {
            tryCatch {
                this.callback?.onAdFailed(-1000, "${plID}")
            }
            return
        }
        this.requestAdapter = requestAdapter

        // This is set only once an adapter exists, so a missing module never leaves the loader
        // stuck in the loading state.
        hasLoading = true

        requestAdapter.requestDSP(reqInfo, object : IAdRequestListener<List<HLAdvNativeAd>> {
            private var successResult: SuccessResult<List<HLAdvNativeAd>>? = null
            override fun onAdClick() {
            }

            override fun onAdClosed() {
            }

            override fun onAdShown() {
            }

            override fun onRequestEnd() {
                // Clearing the flag lets the next load start a new request.
                hasLoading = false
            }

            override fun onRequestFailed(code: Int, msg: String) {
                Tracker.onAdLoadFailed()
                tryCatch {
                    this@HLAdvNativeAdLoaderImpl.callback?.onAdFailed(code, msg)
                }
            }

            override fun onRequestSuccess(successResult: SuccessResult<List<HLAdvNativeAd>>) {
                currentSuccessResult = successResult
                this.successResult = successResult
                Tracker.onAdLoaded()
                tryCatch {
                    this@HLAdvNativeAdLoaderImpl.callback?.onAdLoaded(successResult)
                }
            }

        })
    }

    override fun onResume() {
        requestAdapter?.onResume()
    }

    override fun release() {
        tryCatch {
            requestAdapter?.release()
            currentSuccessResult?.ads?.forEach {
                it.getMedia()?.recycle()
            }
        }
    }
}
