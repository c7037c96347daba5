/*
 * Translates a server channel code into the platform name that HBCommonExtraPayModule passes to
 * HelloThirdPartyPay.getPlatform. Many codes share one name, such as the eight Alipay and Huabei
 * variants that all give "ALIPAY". A null or unlisted code gives null, which callers must treat as
 * unsupported.
 */
package com.cytavel.allpay.agentpay.utils

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

object PayPlatformTypeTransfer {

    /**
     * 服务端返回支付类型转化为客户端支付类型
     */
    @JvmStatic
    fun toPlatformName(channelCode: String?): String? {
        // Branches are checked from top to bottom by equality and the first match wins, so a code
        // listed in two branches gets the earlier name.
        return when (channelCode) {
            PayTypeEnum.ALI_PAY.channelCode,
            PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode,
            PayTypeEnum.HUABEI_PAY.channelCode,
            PayTypeEnum.HUABEIPRE_PAY.channelCode,
            PayTypeEnum.ALI_NO_PWD_PAY.channelCode,
            PayTypeEnum.HUABEI_MONTH_PAY.channelCode,
            PayTypeEnum.HUABEI_AUTO_PAY.channelCode,
            PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode->"ALIPAY"
            PayTypeEnum.WECHAT_PAY.channelCode,
            PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode->"WECHAT"
            // The Baofu code maps to the mini-program name, not to "WECHAT".
            PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode,
            PayTypeEnum.WECHAT_BAOFU_PAY.channelCode->"WE_CHAT_MINI_PROGRAM"
            PayTypeEnum.CCB_RMB_PAY.channelCode,
            PayTypeEnum.CCB_BANK_PAY.channelCode->"CCB_PAY"
            PayTypeEnum.CMBC_BANK_INSTALLMENT_PAY.channelCode,
            PayTypeEnum.CMBC_BANK_PAY.channelCode->"CMBC_PAY"
            PayTypeEnum.BOC_BANK_PAY.channelCode->"BOC_PAY"
            PayTypeEnum.CMB_PAY.channelCode->"CMB_PAY"
            PayTypeEnum.ABC_BANK_PAY.channelCode,
            PayTypeEnum.ABC_RMB_PAY.channelCode->"ABC_PAY"
            PayTypeEnum.SPDB_PAY.channelCode->"SPDB_PAY"
            PayTypeEnum.CUQ_PAY.channelCode,
            PayTypeEnum.CUQ_NO_PWD_PAY.channelCode->"CUQP_PAY"
            PayTypeEnum.PSBC_PAY.channelCode->"PSBC_PAY"
            // This mini-program code yields "UMSPP_PAY", not "ALIPAY".
            PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode->"UMSPP_PAY"
            PayTypeEnum.BOB_PAY.channelCode->"BOB_PAY"
            PayTypeEnum.JD_PAY.channelCode ->"JD_PAY"
            else -> null
        }
    }
}
