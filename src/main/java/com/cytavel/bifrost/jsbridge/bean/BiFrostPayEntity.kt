package com.cytavel.bifrost.jsbridge.bean

/** A mini-program's requestPayment parameters: the cashier header and the orders to pay. */
class BiFrostPayEntity {
    var businessType: String? = null
    var businessScene: String? = null
    var payMoney: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var title: String? = null
    var subTitle: String? = null
    var payList: List<PayListBean>? = null

    class PayListBean {
        var amount: String? = null
        var guid: String? = null
        var businessType: String? = null
        var orderId: String? = null
        var type: String? = null
    }
}
