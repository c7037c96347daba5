package com.cytavel.allpay.paycomponent.model.entity

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 支付并签约参数
 */
@Keep
@Deprecated(message = "使用 PayWithSignModelV2 ")
data class PayWithSignModel(
    var businessType: String,
    var signChannel: String,
    var creditModel: String,
    var payMoney: String,
    var actionOrigin: String? = "",
    var payList: List<OrderInfoBean>
) : Serializable
