package com.cytavel.allpay.precashier.entity

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

/**
 * 预收银台请求参数：业务的订单与金额，用于向服务端获取支付渠道
 */
class PreCashierRequest {
    var businessType: String? = null
    var scene: String? = null
    var clientStyleType: String? = null
    var payProjectGuid: String? = null
    var orders: List<OrderInfoBean>? = null
    var orderId: String? = null
    var amount: String? = null
}
