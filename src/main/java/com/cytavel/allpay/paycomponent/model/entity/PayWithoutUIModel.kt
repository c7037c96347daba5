/*
 * Carries the inputs of a payment made without the payment screen. Business type, amount, orders
 * and channel are non-null and start empty; the other fields are optional. creditModel starts as
 * "normal", and fqNum and fqSellerPercent start null.
 */
package com.cytavel.allpay.paycomponent.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class PayWithoutUIModel : Serializable {
    // 业务类型
    var businessType: String = ""

    // 总金额
    var amount: String = ""

    // 订单列表
    var orders: List<OrderInfoBean> = listOf()

    // 支付渠道
    var channel: String = ""

    // 具体页面跳转的路由
    var path: String? = ""

    // 用户名
    var userName: String? = ""

    var payProjectGuid: String? = ""
    var frontPageId: String? = ""

    // 签约渠道
    var signChannel: String? = ""

    // 代扣方式
    var creditModel: String? = "normal"

    // 支付宝支付：期数
    var fqNum: String? = null

    // 支付宝支付：营销活动号
    var marketingActivityId: String? = ""

    // 支付宝 花呗商家承担的手续费比例
    var fqSellerPercent: String? = null

    //开启 卡券预勾选
    var payAndGranted: Boolean = false

    /**
     * Each instance starts with its own empty mutable map, so entries can be put without a null
     * check. Every stored value must itself be serializable, or writing the object fails.
     */
    var extension: HashMap<String, Any>? = HashMap()

    // 小程序支付发起支付的 APPID
    var indirectAppId: String? = null

    /**
     * 渠道操作信息扩展
     */
    var channelOperationInfoExt: String? = null

    // 业务线代码
    var businessLineCode: String? = null

    /**
     * 透传埋点字段
     */
    var actionOrigin: String? = ""

}
