/*
 * Decides whether combined payment applies, and filters one channel out of a channel list.
 */
package com.cytavel.allpay.paycomponent.builder

import android.util.Log
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * 组合支付处理
 */
object ComposePayHelper {
    fun excludeChannel(list: MutableList<PayTypeBean>?, excludeCode: String?): MutableList<PayTypeBean>? {
        // A null or empty code returns the same list. Otherwise a new filtered list is returned,
        // and a null list stays null.
        if (excludeCode.isNullOrEmpty()) return list
        return list?.filter { it.channelCode != excludeCode } as MutableList<PayTypeBean>?
    }

    fun isComposePayScene(data: PayTypeData): Boolean {
        val hasSupportedChannel = data.channelList
            ?.firstOrNull { it.isSupportComposePay() } != null
        // All three conditions must hold; otherwise the value of each is logged.
        if (data.openCompose == true && data.composeChannel != null && hasSupportedChannel) {
            Log.i("ComposePayHelper", "isComposePayScene true ")
            return true
        }
        Log.i("ComposePayHelper", "isComposePayScene openCompose=${data.openCompose} hasComposeChannel=${data.composeChannel != null} hasSupportChannel=${hasSupportedChannel} ")
        return false
    }
}
