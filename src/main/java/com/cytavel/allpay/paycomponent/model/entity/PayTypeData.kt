package com.cytavel.allpay.paycomponent.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 支付渠道列表接口的返回：可用渠道、签约状态、组合支付与营销信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayTypeData : Serializable {
    var channelList: MutableList<PayTypeBean>? = null
    var payProjectGuid: String? = null
    var paySignOrderNo: String? = null
    var sceneType: String? = null
    var totalAmount: String? = null
    var realAmount: String? = null
    var reducedAmount: String? = null
    var payButtonText: String? = null
    var activityDisplayText: String? = null
    var marketingActivityId: String? = null
    var marketingType: String? = null
    var foldPromptTag: String? = null
    var moreChannelTip: String? = null
    var hasActivityPop: Boolean = false
    var topChannelInfo: TopChannelInfo? = null
    var clientStyle: String? = null

    /** 用户是否已签约代扣 */
    var signState: Boolean = false

    /** 是否支持多渠道签约（各渠道各自的签约状态） */
    var supportMultiSign: Boolean = false

    /** 是否默认勾选签约协议 */
    var defaultOpenAgreement: Boolean = false

    /** 组合支付：开关、是否开启、参与组合的渠道（如余额） */
    var openCompose: Boolean? = null
    var composeSwitch: Boolean = false
    var composeChannel: PayTypeBean? = null

    /**
     * Without multi-sign every channel takes the user's sign state, so a signed user is not asked
     * to sign again on any channel. Returns this list for chaining.
     */
    fun fixSignSwitchStatus(): PayTypeData {
        if (!supportMultiSign) {
            channelList?.forEach { it.signState = signState }
        }
        return this
    }
}
