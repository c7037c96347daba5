package com.cytavel.allpay.base.model.data

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 订单支付结果：payStatus 为 1 表示已支付
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class QueryOrderData : Serializable {
    var payStatus: Int? = null
    var orderId: String? = null
    var guid: String? = null
}
