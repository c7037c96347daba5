/*
 * Holds constants shared by sign flows: the withholding channel types supported for paying the
 * platform, and action strings marking sign outcomes.
 */
package com.cytavel.allpay.sign.model

/**
 * PFP_SIGN_CHANNEL is a var, so other code can replace the list at runtime.
 */
object HBSignConstants {

    //内部支持的 支付给平台的代扣渠道
    var PFP_SIGN_CHANNEL = listOf(
        HBPFPSignChannel.ALI.type,HBPFPSignChannel.WECHAT_SCORE.type,HBPFPSignChannel.CMB.type,
        HBPFPSignChannel.CUQP.type,HBPFPSignChannel.DOUYIN.type,HBPFPSignChannel.ZHIMA.type,
    )


    const val ZHI_MA_APSO_SUCCESS_ACTION = "com.cytavel.pay.zhima.apso.success"

    const val ZHI_MA_APSO_CANCEL_ACTION = "com.cytavel.pay.zhima.apso.cancel"

    const val BALANCE_SIGN_SUCCESS_ACTION = "com.cytavel.pay.balance.sign.success"
}
