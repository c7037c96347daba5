package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.allpay.paycomponent.model.entity.ComposeInfo
import com.cytavel.networking.http.core.ActionValue

/**
 * 确认支付（下单并取渠道支付参数）请求
 */
@ActionValue("com.alphapay.facade.confirmPay")
class CCbPayConfigRequest : BasePayApiModel() {
    var amount: Double = 0.0
    var adCode: String? = null
    var cityCode: String? = null
    var channel: String? = null
    var businessType: String? = null
    var businessLineCode: String? = null
    var orders: String? = null
    var combinedWith: String? = null
    var clientIP: String? = null
    var marketingActivityId: String? = null
    var marketingType: String? = null
    var promoType: Int? = null
    var payProjectGuid: String? = null
    var frontPageId: String? = null
    var hasBundleSaleInfo: String? = null
    var returnUrl: String? = null
    var requestFromUrl: String? = null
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
}
