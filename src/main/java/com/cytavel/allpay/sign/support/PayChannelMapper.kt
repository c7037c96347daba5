/*
 * Picks the PFP sign channel type for a payment channel code, returning the chosen channel's type
 * string.
 */
package com.cytavel.allpay.sign.support

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.sign.model.HBPFPSignChannel

object PayChannelMapper {
    @JvmStatic
    fun channelTypeOf(isWechatScore: Boolean, channelCode: String?): String? {
        // A null or empty code returns null even when isWechatScore is true.
        if (channelCode.isNullOrEmpty()) return null
        return when {
            // The WeChat score flag wins over the code. Both CUQ and UPCQP codes map to CUQP, and
            // any unmatched code falls back to ALI.
            isWechatScore -> HBPFPSignChannel.WECHAT_SCORE
            channelCode == PayTypeEnum.CMB_PAY.channelCode -> HBPFPSignChannel.CMB
            channelCode == PayTypeEnum.CUQ_PAY.channelCode || channelCode == PayTypeEnum.UPCQP_PAY.channelCode -> HBPFPSignChannel.CUQP
            channelCode == PayTypeEnum.DY_PAY.channelCode -> HBPFPSignChannel.DOUYIN
            else -> HBPFPSignChannel.ALI
        }.type
    }
}
