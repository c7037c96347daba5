package com.cytavel.allpay.paycomponent.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 支付结果页查询：result 为 true 时展示支付成功结果页，附订单、实付与优惠金额
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayResultData : Serializable {
    var result: Boolean = false
    var orders: List<PayResultOrderInfo>? = null
    var realAmount: String? = null
    var discountAmount: String? = null
    var paymentDetail: String? = null
    var reduceType: String? = null
}
