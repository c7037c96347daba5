/*
 * Serializable request built around a required PayTypeBean. It gathers the business, amount,
 * location, order, compose and marketing fields for confirming a payment.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.ComposeInfo
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

import java.io.Serializable

/**
 * channelData is the only constructor argument, so every instance starts with a channel; it is a
 * var and can be replaced later.
 */
class StartConfirmPayRequest(var channelData: PayTypeBean) : Serializable {

    var businessType: String = ""
    var businessScene: String = ""
    var payMoney: String = "0"
    var adCode: String? = ""
    var cityCode: String? = ""
    var creditModel: String = ""
    var signChannel: String = ""
    var channelCode: String = ""

    var payList: MutableList<OrderInfoBean>? = null

    var paramsExt: HashMap<String, Any>? = null

    /**
     * Channel-level and general compose data are kept in separate slots, and both stay null until
     * they are set.
     */
    var channelComposeInfo: ComposeInfo? = null
    var composeInfo: ComposeInfo? = null

    var payProjectGuid: String? = null

    var frontPageId: String? = null

    var preConsultId: String? = null

    var channelOperationInfoExt: String? = null

    var alipayOperationInfo: String? = null

    var promoType: Int? = null
    var marketingActivityId: String? = null
    var marketingType: String? = null

    /**
     * Inferred as a non-null Boolean that starts false.
     */
    var isPayAndGranted = false
}
