/*
 * Serializable cashier request that holds business, amount, location and order-list fields.
 * firstGuid derives a single key from the first order in payList.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

import java.io.Serializable

class StandardCashierRequest : Serializable {
    var paramsExt: HashMap<String, Any>? = null

    var businessType: String = ""
    var businessScene: String = ""
    var title: String? = "付款金额"
    var subTitle: String? = ""
    /**
     * Amount is kept as a string and defaults to "0".
     */
    var payMoney: String = "0"         //总金额
    var needSpecialPay: Boolean? = false
    var adCode: String? = ""
    var cityCode: String? = ""
    var creditModel: String = ""
    var signChannel: String = ""
    var frontPageId: String? = ""
    var tenantId:String? = ""
    var payList: MutableList<OrderInfoBean>? = null
    var defaultChannelSetting: String? = ""

    val firstGuid: String get() {
        // Returns "" when payList is null or empty, or when the first order's guid is null; for
        // example, orders with guids "a" and "b" yield "a".
        return if (payList.isNullOrEmpty()) "" else payList!![0].guid ?: ""
    }
}
