/*
 * Loads a banner ad for one placement ID and relays the results to the caller. It looks up a
 * module through SDKModuleConfig, asks that module for a banner request adapter, and passes the
 * adapter's request and ad-event callbacks on to the caller's IBannerAdLoaderCallback. The adapter
 * is created once and reused for later loads, onResume and release. A hasLoading flag blocks
 * overlapping requests until the adapter reports onRequestEnd.
 */
package com.cytavel.ads.library_ads_thirdcore.banner

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLBannerAdLoaderImpl(private val activity: Activity, private val plID: String) : IBannerAdLoader {

    private var currentSuccessResult: SuccessResult<HLNativeAd>? = null
    private var hasLoading: Boolean = false
    private var requestAdapter: IBannerAdRequestAdapter? = null

    private var callback: IBannerAdLoaderCallback? = null

    override fun getLoadedSuccessResult(): SuccessResult<HLNativeAd>? {
        return currentSuccessResult
    }

    override fun load(adSlot: HBAdSlot, callback: IBannerAdLoaderCallback) {
        // The callback is replaced before the hasLoading check, so a load call made while a
        // request is running still sends that request's results to the newest callback.
        this@HLBannerAdLoaderImpl.callback = callback
        if (hasLoading) return
        val reqInfo = ReqInfo.Builder().setPlId(plID).build(adSlot)

        // Reuses the adapter kept from an earlier lookup. Only when none is stored is the module
        // for plID asked to create one, and a missing module or adapter gives null.
        val requestAdapter = requestAdapter ?: SDKModuleConfig.getIModule(plID)
            ?.createBannerAdRequester(activity)
        // With no adapter, the caller gets code -1000 and nothing is stored, so a later load tries
        // the lookup again.
        if (requestAdapter == null) {
            tryCatch {
                this@HLBannerAdLoaderImpl.callback?.onAdFailed(
                    -1000,
                    "$plID 不存在!"
                )//未集成工程
            }
            return
        }
        this.requestAdapter = requestAdapter
        hasLoading = true
        requestAdapter.requestDSP(reqInfo, object : IAdRequestListener<HLNativeAd> {
            // Keeps this request's own result, so show, close and click events go to the ad from
            // this request even if currentSuccessResult is later replaced.
            private var successResult: SuccessResult<HLNativeAd>? = null

            override fun onRequestEnd() {
                // The flag is cleared here rather than in the success or failure handlers, so the
                // next load is accepted only once the adapter signals the end of the request.
                hasLoading = false
            }

            override fun onRequestFailed(code: Int, msg: String) {
                Tracker.onAdLoadFailed()
                tryCatch { this@HLBannerAdLoaderImpl.callback?.onAdFailed(code, msg) }
            }

            override fun onRequestSuccess(successResult: SuccessResult<HLNativeAd>) {
                currentSuccessResult = successResult
                this.successResult = successResult
                Tracker.onAdLoaded()
                tryCatch { this@HLBannerAdLoaderImpl.callback?.onAdLoaded(successResult) }
            }

            override fun onAdShown() {
                successResult?.ads?.adResultAdapter?.onAdShowed()
                tryCatch { this@HLBannerAdLoaderImpl.callback?.onAdShown() }
            }

            override fun onAdClosed() {
                successResult?.ads?.adResultAdapter?.onAdClose()
                tryCatch { this@HLBannerAdLoaderImpl.callback?.onAdClosed() }
            }

            override fun onAdClick() {
                successResult?.ads?.adResultAdapter?.onAdClick()
                tryCatch { this@HLBannerAdLoaderImpl.callback?.onAdClick() }
            }
        })
    }


    override fun onResume() {
        // Does nothing if no load has obtained an adapter yet.
        requestAdapter?.onResume()
    }


    override fun release() {
        requestAdapter?.release()
    }
}
