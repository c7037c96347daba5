/*
 * Carries the parameters of a pay-and-sign request as mutable, nullable fields. Text fields start
 * as empty strings, while channel, extension, orders and channelOperationInfoExt start null. It
 * can be passed through Java serialization.
 */
package com.cytavel.allpay.paycomponent.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class PayWithSignModelV2 : Serializable {

    /**
     * 业务类型
     */
    var businessType: String? = ""

    /**
     * 渠道操作信息扩展
     */
    var channelOperationInfoExt: String? = null

    /**
     * 签约渠道
     */
    var signChannel: String? = ""

    /**
     * 代扣方式
     */
    var creditModel: String? = ""

    /**
     * 支付金额
     */
    var amount: String? = ""

    /**
     * 透传埋点字段
     */
    var actionOrigin: String? = ""

    /**
     * 周期规则
     */
    var periodRuleParams: String? = ""

    /**
     * 扩展字段
     */
    var extension: Map<String, Any>? = null

    /**
     * 支付渠道
     */
    var channel: String? = null

    // 订单列表
    var orders: List<OrderInfoBean>? = null
}
