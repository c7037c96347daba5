package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 组合支付信息：参与组合的渠道与其金额
 */
class ComposeInfo : Serializable {
    var channelCode: String? = null
    var amount: String? = null
}
