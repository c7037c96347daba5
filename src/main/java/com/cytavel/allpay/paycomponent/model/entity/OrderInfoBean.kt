package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 待支付订单：订单号（guid）、金额、订单类型与业务类型
 */
class OrderInfoBean : Serializable {
    var guid: String = ""
    var orderId: String = ""
    var amount: String = ""
    var type: String = ""
    var businessType: String = ""
    var chargeType: String? = ""
}
