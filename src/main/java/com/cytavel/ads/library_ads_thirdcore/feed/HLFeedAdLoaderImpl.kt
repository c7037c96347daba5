/*
 * Loads a feed ad for one placement ID and passes the request and ad events on to the caller's
 * callback. It hands the work to a request adapter from the SDK module registered for that ID. The
 * adapter is created on the first load and kept for later loads, onResume and release. A
 * hasLoading flag blocks overlapping requests until the adapter reports onRequestEnd. The last
 * successful result is kept for getLoadedSuccessResult.
 */
package com.cytavel.ads.library_ads_thirdcore.feed

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLFeedAdLoaderImpl(private val activity: Activity, val plID: String) :
    IFeedAdLoader {

    /**
     * Set on each successful request and never cleared, so it still returns the earlier ad after a
     * later failure.
     */
    private var currentSuccessResult: SuccessResult<HLFeedNativeAd>? = null
    /**
     * True from just before requestDSP until onRequestEnd; if the adapter never calls
     * onRequestEnd, every later load returns early.
     */
    private var hasLoading = false
    var callback: IFeedAdLoaderCallback? = null
    private var requestAdapter: IFeedAdRequestAdapter? = null


    override fun getLoadedSuccessResult(): SuccessResult<HLFeedNativeAd>? {
        return currentSuccessResult
    }

    override fun load(adSlot: HBAdSlot, callback: IFeedAdLoaderCallback) {
        // Stored before the hasLoading check, so a repeated load during a request sends that
        // request's events to the newest callback.
        this.callback = callback
        if (hasLoading) {
            //请求进行中，忽略重复加载
            return
        }

        // Reuses the adapter from an earlier load; only when none exists is one created from the
        // module registered for plID.
        val requester = requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createFeedAdRequester(
            activity
        )

        val reqInfo = ReqInfo.obtain {
            this.setPlId(this@HLFeedAdLoaderImpl.plID)
        }.build(adSlot)

        // With no module or requester for plID, -1000 is reported and hasLoading stays false, so a
        // later load can try again.
        if (requester == null) {
            tryCatch {
                callback.onAdFailed(-1000, "$plID 不存在!")
            }
            return
        }

        hasLoading = true
        requestAdapter = requester

        requester.requestDSP(reqInfo, object : IFeedAdRequestListener<HLFeedNativeAd> {

            override fun onRequestEnd() {
                hasLoading = false
            }

            override fun onRequestSuccess(it: SuccessResult<HLFeedNativeAd>) {
                Tracker.onAdLoaded()
                currentSuccessResult = it
                successResult = it
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdLoaded(
                        it
                    )
                }
            }

            // Success result of this request alone; shown, click and close events forward to its
            // adResultAdapter first and skip that step if the request has not succeeded.
            private var successResult: SuccessResult<HLFeedNativeAd>? = null

            override fun onRequestFailed(code: Int, msg: String) {
                Tracker.onAdLoadFailed()
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdFailed(
                        code, msg
                    )
                }
            }

            override fun onAdRenderSuccess() {
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdRenderSuccess()
                }
            }

            override fun onAdShown() {
                successResult?.ads?.adResultAdapter?.onAdShowed()
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdShown()
                }
            }

            override fun onAdClick() {
                successResult?.ads?.adResultAdapter?.onAdClick()
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdClick()
                }
            }

            override fun onAdClosed() {
                successResult?.ads?.adResultAdapter?.onAdClose()
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdClosed()
                }
            }
        })
    }

    override fun onResume() {
        requestAdapter?.onResume()
    }

    /**
     * requestAdapter stays set after release, so a later load reuses the released adapter.
     */
    override fun release() {
        requestAdapter?.release()
    }

}
