/*
 * Translates a third-party channel type string into the PayTypeEnum channelCode that the cashier
 * works with.
 */
package com.cytavel.allpay.agentpay.channel

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

/**
 * 第三方支付渠道类型到 PayTypeEnum channelCode 的映射工具。
 */
internal object PayChannelMapper {
    /**
     * 第三方支付渠道映射到收银台 channelCode
     *
     * @param channelType 第三方支付渠道类型，如 alipay/douyin/wechatTrust/douyinTrust
     * @return 返回映射后的渠道code
     */
    @JvmStatic
    fun toPayChannelCode(channelType: String?): String? {
        // Matching is exact and case-sensitive, so "Alipay" or null returns null. For example,
        // "douyinTrust" gives DY_SIGN_IN_PAY's code.
        return when (channelType) {
            "alipay"        -> PayTypeEnum.ALI_NO_PWD_PAY.channelCode
            "douyin"        -> PayTypeEnum.DY_PAY_AND_SIGN.channelCode
            "wechatTrust"   -> PayTypeEnum.WX_PAY_AND_SIGN.channelCode
            "douyinTrust"   -> PayTypeEnum.DY_SIGN_IN_PAY.channelCode
            else            -> null
        }
    }
}
