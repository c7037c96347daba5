/*
 * Loads a CSJ reward video for a single request. load checks the slot id and then the context. It
 * then either loads directly or first initializes the SDK and loads from the SDK's ready callback.
 * Each early failure goes to the listener with its own code and stops the request. The adapter
 * passes itself to the SDK as the load listener.
 */
package com.cytavel.rewardad.loader.csj

import android.content.Context
import com.alibaba.fastjson.JSON
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.rewardad.configs.module.ErrorListener
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logError
import com.cytavel.rewardad.loader.adapter.BaseRewardVideoAdAdapter
import com.cytavel.rewardad.loader.request.RequestInfo
import com.cytavel.rewardad.loader.request.RequestListener

internal class CSJRewardVideoAdapter(
    context: Context,
    private val reqInfo: RequestInfo,
    private val listener: RequestListener
): BaseRewardVideoAdAdapter(context),
    TTAdNative.RewardVideoAdListener,
    TTRewardVideoAd.RewardAdInteractionListener {

    private val adSlot = reqInfo.adSlot


    private fun loadAd(context: Context) {
        val extras = adSlot.extras
        // Stays empty when the extras are null or empty or when serialization throws, so the media
        // extra is then an empty string.
        var extrasStr = ""
        if (extras.isNullOrEmpty().not()) {
            try {
                extrasStr = JSON.toJSONString(extras)
            } catch (t: Throwable) {}
        }
        val slot = AdSlot.Builder()
            .setCodeId(adSlot.posId)
            .setExpressViewAcceptedSize(500f, 500f)
            .setImageAcceptedSize(1080, 1920)
            .setMediaExtra(extrasStr)
            .setOrientation(TTAdConstant.VERTICAL)
            .build()

        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(context)
        adNativeLoader.loadRewardVideoAd(slot, this)
    }

    override fun load() {
        if (adSlot.posId.isBlank()) {
            logError("穿山甲 slotId 不能为空")
            listener.onRequestError(reqInfo, SDKType.TYPE_CSJ, -3001, "穿山甲 slotId 为空")
            return
        }

        // The lifecycle context may be null here; the request then ends with -3004 and nothing is
        // loaded.
        val context = context ?: kotlin.run {
            logError("context 被释放")
            listener.onRequestError(reqInfo, SDKType.TYPE_CSJ, -3004, "context 被释放")
            return
        }

        // Init is asynchronous, so the ready callback reads this.context again: it may have become
        // null by the time the SDK reports success, and the load is then skipped.
        if (!CSJSdkInitializer.isInitialized()) {
            //初始化
            CSJSdkInitializer.init(context.applicationContext, object : ErrorListener {
                override fun onError(errorCode: Int, errorMessage: String?) {
                    logError("穿山甲SDK初始化失败")
                    listener.onRequestError(reqInfo, SDKType.TYPE_CSJ, -3002, "穿山甲 SDK 初始化失败: $errorCode : $errorMessage")
                }
            }) { this.context?.let { loadAd(it) } }
        } else {
            loadAd(context)
        }

    }
}
