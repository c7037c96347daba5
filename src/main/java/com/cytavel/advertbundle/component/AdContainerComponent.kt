/*
 * Lets JavaScript drive a native container ad view embedded as a custom component. createView
 * builds the HBContainerAdView and keeps a reference, and onJSCallComponent validates the
 * requested method. loadAds then sets the ad unit, installs a listener that turns load results and
 * native calls into replies on the JS proto, and starts loading. createView must run before any JS
 * call, otherwise the call is dropped with no reply. release frees the view.
 */
package com.cytavel.advertbundle.component

import android.content.Context
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.magiccube.v2.bridge.CustomComponent
import com.cytavel.magiccube.v2.bridge.WeChatLoginContract
import com.cytavel.magiccube.v2.js.bridges.webkit.WKProto
import org.json.JSONObject

class AdContainerComponent : CustomComponent<HBContainerAdView>, WeChatLoginContract {

    companion object {
        private const val METHOD_LOAD_ADS_CACHE_AND_NET = "loadAdsCacheAndNet"
        private const val METHOD_LOAD_ADS = "loadAds"
    }

    /**
     * Set only in createView; null until the view exists.
     */
    private var adView: HBContainerAdView? = null

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        super.render(data, scopeData, scopeIndex)
    }

    override fun createView(context: Context): HBContainerAdView {
        return HBContainerAdView(context).also {
            adView = it
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onJSCallComponent(proto: WKProto) {
        // A call arriving before createView returns without answering the proto.
        val view = adView ?: return
        val params = proto.params
        val method = params?.optString("method")
        // org.json optString returns an empty string for a missing key, so this covers an absent
        // method; missing params give null. Both are rejected with code -1.
        if (method.isNullOrEmpty()) {
            proto.error(-1, "method 为必填参数!", null)
            return
        }
        if (method != METHOD_LOAD_ADS && method != METHOD_LOAD_ADS_CACHE_AND_NET) {
            proto.error(-1, "$method 不支持!", null)
            return
        }

        // params cannot be null here, because null params make method null, which was rejected
        // above.
        loadAds(view, params!!, proto, method)
    }

    private fun loadAds(
        view: HBContainerAdView,
        params: JSONObject,
        protocol: WKProto,
        method: String
    ) {
        val adUnitId = params.optString("adUnitId")
        // An absent adUnitId reads as an empty string and is rejected with code -1.
        if (adUnitId.isNullOrEmpty()) {
            protocol.error(-1, "adUnitId 为必填参数!", null)
            return
        }

        view.setAdUnitId(adUnitId)
        // The listener is replaced on every call, so only the latest proto receives replies.
        // Success replies with null data, and failure passes the SDK's code and message, or
        // fallback text when the message is null.
        view.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                super.onAdClicked(view, position, creative)
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                super.onAdFailedToLoad(errorCode, message)
                protocol.error(errorCode, message ?: "投放加载失败", null)
            }

            override fun onAdInnerClick(url: String) {
                super.onAdInnerClick(url)
            }

            override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                super.onAdInteractiveResult(adapter)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                protocol.success(null)
            }

            override fun onCallNative(params: Map<String, Any>) {
                super.onCallNative(params)
                // Converts the native parameter map to JSON for the JS callback.
                protocol.callback("onCallNative", JSONObject(params))
            }
        })

        // loadAds goes straight to the network. loadAdsCacheAndNet first shows a cached ad when
        // AdsRepository has one for this unit, then also falls through to loadAdAndCache. The else
        // branch cannot be reached after the validation in onJSCallComponent.
        when (method) {
            METHOD_LOAD_ADS -> {
            }
            METHOD_LOAD_ADS_CACHE_AND_NET -> {
                if (AdsRepository.hasCache(adUnitId)) {
                    view.loadCacheAd()
                }
            }
            else -> return
        }
        view.loadAdAndCache()
    }

    override fun onVisibilityChanged(visibility: Boolean) {
        super.onVisibilityChanged(visibility)
    }

    override fun release() {
        super.release()
        // Releases the ad view after the base component has released.
        adView?.release()
    }
}
