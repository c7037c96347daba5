/*
 * Lets a hybrid web page show a single banner ad under its WebView, and only for users in one A/B
 * experiment group, checked once per service instance. loadBannerAds parses the JSON model and
 * creates or reuses one HBContainerAdView. It starts the load, then docks the view in the
 * WebView's parent layout. A private listener turns the load result into a success or failure
 * callback for that JS call, and it also shows or hides the view. notifyBackgroundChanged and
 * hideBannerAds act only on a view that an earlier load created, and onDestroy detaches and
 * releases it.
 */
package com.cytavel.advertbundle.hybrid.service

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.advertbundle.interact.page.SafeJSONObject
import com.cytavel.magiccube.parser.engine.ColorParser
import java.util.concurrent.atomic.AtomicInteger

/**
 * 营销服务
 *
 */
@HybridService(name = "cytavel/marketing/ads")
class HybridMarketingWebAdsService : BaseHybridService() {

    /** AB试验组标记位 */
    private val abTestState = AtomicInteger(-1)

    /** 广告视图 */
    private var adView: HBContainerAdView? = null

    override fun onCreate(hybridHost: HybridHost?) {
        super.onCreate(hybridHost)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach the view from whatever container loadBannerAds added it to before releasing it,
        // and clear the field so a later load builds a fresh view.
        adView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        adView?.release()
        adView = null
    }

    /**
     * abTestState is -1 until the experiment is first fetched, then 1 for a hit or 0 for a miss,
     * and that answer is reused for the instance's lifetime. compareAndSet keeps the first stored
     * answer if two callers race. Any exception counts as a miss, so a failing lookup disables ads
     * until the service is recreated.
     */
    private fun isInExperiment(context: Context): Boolean {
        if (abTestState.get() == -1) {
            try {
                val value = AbTestManager.getInstance().fetchExperiment(
                    context, "202312201130592791", "202312201131002739"
                ).versionID
                // Only this one version ID counts as a hit; any other version, including null,
                // stores 0.
                if (value == "202312201131003268") {
                    abTestState.compareAndSet(-1, 1)
                } else {
                    abTestState.compareAndSet(-1, 0)
                }
            } catch (e: Throwable) {
                abTestState.compareAndSet(-1, 0)
            }
        }
        return abTestState.get() == 1
    }

    /**
     * 加载图片广告
     */
    @HybridMethod
    fun loadBannerAds(jsCallProto: JsCallProto) {
        val activity = this.getActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // 灰度判定
        if (!isInExperiment(activity)) {
            jsCallbackHandler.callbackFail(SafeJSONObject(), "未命中实验!", jsCallProto.callbackId)
            return
        }
        // Malformed JSON or a model that is not a map becomes an empty map, which the isEmpty
        // check below rejects with a parameter-error callback.
        val paramsMap = try {
            JsonUtils.fromJson(jsCallProto.model, Map::class.java) as? Map<String, Any>? ?: hashMapOf()
        } catch (e: Throwable) {
            hashMapOf()
        }
        val adUnitId = (paramsMap["adUnitId"] as? String)
        // 参数判定
        if (paramsMap.isEmpty()) {
            jsCallbackHandler.callbackFail(SafeJSONObject(), "参数错误!", jsCallProto.callbackId)
            return
        }
        if (adUnitId.isNullOrEmpty()) {
            jsCallbackHandler.callbackFail(SafeJSONObject(), "adUnitId不能为空!", jsCallProto.callbackId)
            return
        }
        // extras is optional; when it is missing or not a map, loadAd receives null.
        val extras = paramsMap["extras"] as? Map<String, Any?>?
        val aView = adView ?: HBContainerAdView(activity)
        // The listener is replaced on each call, so only the latest callbackId hears the result. A
        // repeated call reuses the same view with the new ad unit and reloads it.
        aView.setOnAdEventListener(AdEventListener(activity, adUnitId, aView, this@HybridMarketingWebAdsService, jsCallProto))
        aView.setAdUnitId(adUnitId)
        aView.loadAd(extras)
        // The field is kept before attaching, so onDestroy still releases the view even if
        // attaching throws below.
        adView = aView
        try {
            val webView = this.webView.webkitWebView
            val webViewParent = webView?.parent
            // After the first attach the view already has a parent, so later loads do not add it
            // twice. If the WebView's parent is neither a FrameLayout nor a RelativeLayout, the
            // view is never attached.
            if (aView.parent is ViewGroup) {
                // 不需要单独加
            } else if (webViewParent is FrameLayout) {
                // 如果webview与广告View分离，则需要跟随webView
                val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Full width, pinned to the bottom of the container that holds the WebView.
                lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                webViewParent.addView(aView, lp)
            } else if (webViewParent is RelativeLayout) {
                // 如果webview与广告View分离，则需要跟随webView
                val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                webViewParent.addView(aView, lp)
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Carries the activity, view and JS call of one load request. Each result is dropped once the
     * activity is finishing or destroyed, so no view or JS work runs on a dead page.
     */
    private class AdEventListener(
        private val activity: Activity,
        private val adUnitId: String?,
        private val adView: HBContainerAdView,
        private val service: HybridMarketingWebAdsService,
        private val jsCallProto: JsCallProto
    ) : HBContainerAdView.OnHBContainerAdViewEventListener() {
        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(view, position, creative)
        }

        override fun onAdFailedToLoad(errorCode: Int, errorReason: String?) {
            super.onAdFailedToLoad(errorCode, errorReason)
            if (activity.isFinishing || activity.isDestroyed) return
            // Hiding on failure keeps an earlier ad from staying on screen. The fail message joins
            // code and reason, for example code 3 with reason "no fill" gives "3, no fill".
            adView.visibility = View.GONE
            service.jsCallbackHandler.callbackFail(SafeJSONObject().apply { put("adUniId", adUnitId) }, "${errorCode}, $errorReason", jsCallProto.callbackId)
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            if (activity.isFinishing || activity.isDestroyed) return
            val json = SafeJSONObject().apply { put("adUniId", adUnitId) }
            adView.visibility = View.VISIBLE
            service.jsCallbackHandler.callbackOk(json, jsCallProto.callbackId)
        }
    }

    /**
     * 背景色状态下沉
     */
    @HybridMethod
    fun notifyBackgroundChanged(jsCallProto: JsCallProto) {
        val activity = this.getActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // 灰度判定
        if (!isInExperiment(activity)) return
        val paramsMap = try {
            JsonUtils.fromJson(jsCallProto.model, Map::class.java) as? Map<String, Any?> ?: hashMapOf()
        } catch (e: Throwable) {
            hashMapOf()
        }
        // 参数判定
        if (paramsMap.isEmpty()) {
            return
        }
        try {
            (paramsMap["backgroundColor"] as? String?)?.let {
                // The colour string goes through ColorParser. A parse error is swallowed and
                // leaves the background unchanged, and nothing happens before a view exists.
                val color = ColorParser.parseColor(it)
                adView?.setBackgroundColor(color)
            }

        } catch (ignore: Throwable) {
        }
    }

    /**
     * 隐藏图片广告
     */
    @HybridMethod
    fun hideBannerAds(jsCallProto: JsCallProto) {
        val activity = this.getActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // 灰度判定
        if (!isInExperiment(activity)) return
        // The view is only hidden: it stays attached and loaded, and a later successful
        // loadBannerAds makes it visible again.
        adView?.visibility = View.GONE
    }
}
