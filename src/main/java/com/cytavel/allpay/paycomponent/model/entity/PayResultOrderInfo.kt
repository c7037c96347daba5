package com.cytavel.allpay.paycomponent.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 结果页中的一笔订单：业务订单号、支付单号与业务类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayResultOrderInfo : Serializable {
    var businessTradeNo: String? = null
    var orderVoucherNo: String? = null
    var businessType: String? = null
}
