package com.cytavel.allpay.init.entity

/**
 * 渠道查询配置
 */
class ChannelQueryConfig {
    // 正常订单
    var normalPay: QueryConfig? = null

    //组合支付
    var composePay: QueryConfig? = null

    //代扣
    var agreementSign: QueryConfig? = null

    //预授权冻结
    var preAuthFreeze: QueryConfig? = null

    //微信支付分确认
    var wxPayScoreConfirmJL: QueryConfig? = null
}
