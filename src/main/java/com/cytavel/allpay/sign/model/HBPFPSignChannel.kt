package com.cytavel.allpay.sign.model

/**
 * 支付给平台（PFP）的代扣签约渠道
 */
enum class HBPFPSignChannel(val type: String) {
    ALI("alipay"),
    WECHAT_SCORE("wechatScore"),
    CMB("cmb"),
    CUQP("cuqp"),
    DOUYIN("douyin"),
    ZHIMA("zhima")
}
