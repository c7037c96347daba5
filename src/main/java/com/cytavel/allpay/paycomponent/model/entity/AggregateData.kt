package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 发起一次渠道支付所需的全部数据，由收银台或免收银台入口组装后交给 AgentPayProcessor
 */
class AggregateData : Serializable {
    var amount: Double = 0.0
    var adCode: String? = null
    var cityCode: String? = null
    var channel: String? = null
    var businessType: String? = null
    var businessLineCode: String? = null
    var ordersData: List<OrderInfoBean>? = null
    var combinedWithData: List<OrderInfoBean>? = null
    var marketId: String? = null
    var marketingType: String? = null
    var promoType: Int? = null
    var payProjectGuid: String? = null
    var frontPageId: String? = null
    var hasBundleSaleInfo: String? = null
    var payAndGranted: Boolean = false
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var actionOrigin: String? = null
    var creditModel: String? = null
    var extension: Map<String, Any>? = null
    var alipayOperationInfo: String? = null
    var preConsultId: String? = null
    var channelComposeInfo: ComposeInfo? = null
    var composeInfo: ComposeInfo? = null
    var periodRuleParams: String? = null
    var channelOperationInfoExt: String? = null
    var signChannel: String? = null

    val isPayAndGranted: Boolean
        get() = payAndGranted
}
