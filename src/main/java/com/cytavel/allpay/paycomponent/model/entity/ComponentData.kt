/*
 * Deserialization target for a component's payment result, holding the raw URL, status fields,
 * orders, other parameters and H5 credential data.
 */
package com.cytavel.allpay.paycomponent.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Unknown JSON properties are skipped rather than failing the Jackson 1 mapping, so extra fields
 * from the server are tolerated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ComponentData : Serializable {
    //原始url参数
    var originUrl: String = ""
    var guid: String = ""
    var state: String = ""
    var status: String = ""
    var channel: String = ""
    var payFailMsg: String? = ""
    var extension: Any? = null

    //订单号
    var orders: List<OrderInfoBean>? = null
    //除订单号外所有信息
    var extra: Map<String, String>? = null
    //H5支付凭证数据
    var credential: CredentialData? = null
}
