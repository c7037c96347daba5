/*
 * Collapses a PayTypeEnum channelCode into the channel name that ThirdPartyPayHandler passes to
 * HelloThirdPartyPay.getPlatform to pick a payment platform. Many codes share one name: for
 * example, every Alipay and Huabei variant resolves to "ALIPAY", and the Douyin sign variants
 * resolve to "DY_PAY".
 */
package com.cytavel.allpay.agentpay.channel

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

/**
 * 渠道编码到渠道名称的统一映射。
 */
internal object ChannelNameResolver {
    @JvmStatic
    fun toChannelName(channelCode: String?): String? {
        // Branches are tried from top to bottom, and the first one that matches the channelCode
        // wins. A null or unlisted code falls to else and returns null, which ThirdPartyPayHandler
        // reports as UNKNOWN_ERROR, so a channel missing here cannot be launched through a
        // third-party platform.
        return when (channelCode) {
            PayTypeEnum.ALI_PAY.channelCode, PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode,
            PayTypeEnum.HUABEI_PAY.channelCode, PayTypeEnum.HUABEIPRE_PAY.channelCode,
            PayTypeEnum.ALI_NO_PWD_PAY.channelCode, PayTypeEnum.HUABEI_MONTH_PAY.channelCode,
            PayTypeEnum.HUABEI_AUTO_PAY.channelCode, PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode,
            PayTypeEnum.HELLO_MONTH.channelCode, PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode -> "ALIPAY"
            PayTypeEnum.WECHAT_PAY.channelCode, PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode, PayTypeEnum.WX_PAY_AND_SIGN.channelCode -> "WECHAT"
            PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode -> "WX_LKL"
            // These mini-program codes resolve to a different name from the in-app WeChat codes
            // above, so getPlatform looks them up under a separate platform name.
            PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode, PayTypeEnum.WECHAT_BAOFU_PAY.channelCode, PayTypeEnum.WX_MINI_PROGRAM.channelCode -> "WE_CHAT_MINI_PROGRAM"
            PayTypeEnum.CCB_RMB_PAY.channelCode, PayTypeEnum.CCB_BANK_PAY.channelCode -> "CCB_PAY"
            PayTypeEnum.CMBC_BANK_INSTALLMENT_PAY.channelCode, PayTypeEnum.CMBC_BANK_PAY.channelCode -> "CMBC_PAY"
            PayTypeEnum.BOC_BANK_PAY.channelCode -> "BOC_PAY"
            PayTypeEnum.CMB_PAY.channelCode -> "CMB_PAY"
            PayTypeEnum.ABC_BANK_PAY.channelCode, PayTypeEnum.ABC_RMB_PAY.channelCode -> "ABC_PAY"
            PayTypeEnum.SPDB_PAY.channelCode -> "SPDB_PAY"
            PayTypeEnum.CUQ_PAY.channelCode, PayTypeEnum.CUQ_NO_PWD_PAY.channelCode, PayTypeEnum.UPCQP_PAY.channelCode -> "CUQP_PAY"
            PayTypeEnum.PSBC_PAY.channelCode -> "PSBC_PAY"
            PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode -> "UMSPP_PAY"
            PayTypeEnum.BOB_PAY.channelCode -> "BOB_PAY"
            PayTypeEnum.JD_PAY.channelCode -> "JD_PAY"
            PayTypeEnum.DY_PAY.channelCode, PayTypeEnum.DY_PAY_AND_SIGN.channelCode,
            PayTypeEnum.DY_SIGN_IN_PAY.channelCode, PayTypeEnum.DY_SIGN_MIX.channelCode -> "DY_PAY"
            else -> null
        }
    }
}
