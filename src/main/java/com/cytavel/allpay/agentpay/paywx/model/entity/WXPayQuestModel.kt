package com.cytavel.allpay.agentpay.paywx.model.entity

import java.io.Serializable

/**
 * 微信 App 支付参数（由确认支付接口的 extra 转出），对应微信 PayReq 的各字段
 */
class WXPayQuestModel : Serializable {
    var appId: String? = null
    var nonceStr: String? = null
    var packValue: String? = null
    var mchId: String? = null
    var prepayId: String? = null
    var timeStamp: String? = null
    var paySign: String? = null
}
