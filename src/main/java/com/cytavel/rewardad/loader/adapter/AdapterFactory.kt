/*
 * Picks the reward-ad adapter for a request from the slot's SDK type. Only the CSJ type with its
 * SDK class present yields an adapter. Every other case reports error -3002 to the listener and
 * returns null, so callers must handle null and must not report that failure again.
 */
package com.cytavel.rewardad.loader.adapter

import android.content.Context
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.csj.CSJRewardVideoAdapter
import com.cytavel.rewardad.loader.csj.CSJSdkInitializer
import com.cytavel.rewardad.loader.request.RequestInfo
import com.cytavel.rewardad.loader.request.RequestListener

internal object AdapterFactory {

    fun create(
        context: Context,
        reqInfo: RequestInfo,
        listener: RequestListener
    ): RewardAdapter? {
        return when {
            reqInfo.adSlot.sdkType == SDKType.TYPE_CSJ && CSJSdkInitializer.isSdkAvailable() -> {
                CSJRewardVideoAdapter(context, reqInfo, listener)
            }
            else -> {
                listener.onRequestError(
                    reqInfo,
                    reqInfo.adSlot.sdkType,
                    -3002,
                    "${reqInfo.adSlot.sdkType} 不存在，请检查代码!"
                )
                null
            }
        }
    }
}
