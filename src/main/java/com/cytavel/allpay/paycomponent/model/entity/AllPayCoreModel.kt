/*
 * Carries the core inputs of a payment: business type and scene, total amount, orders, and signing
 * and credit options. Page, tenant, channel and extra details are set after construction. Because
 * this is a data class, only the constructor parameters take part in equals, hashCode, copy and
 * toString; the body properties do not. The last two constructor defaults are read from
 * PayConfigHolder each time an instance is created, and are null if no config or provider is
 * present.
 */
package com.cytavel.allpay.paycomponent.model.entity

import com.cytavel.allpay.init.PayConfigHolder
import java.io.Serializable

/**
 * 支付核心信息
 */
data class AllPayCoreModel(
    var businessType: String = "",  //业务类型
    var businessScene: String = "",
    var payMoney: String = "", //支付订单总额
    var orderInfoBean: List<OrderInfoBean> = emptyList(),
    var needSpecialPay: Boolean = false, //溢价支付
    var signChannel: String = "",  //签约渠道
    var creditModel: String = "", //先享模式;
    var adCode: String? = PayConfigHolder.getConfig()?.appInfoProvider?.appSecret,
    var cityCode: String? = PayConfigHolder.getConfig()?.appInfoProvider?.appId

): Serializable {

    var defaultChannelSetting: PayDefaultChannelInfo? = null

    /**
     * 6.46.0 中服务端配置
     * **/
    @Deprecated("6.46.0弃用，服务端配置")
    var displayMode: DisplayModeEnum? = null

    //扩展，预留字段
    var extras: HashMap<String, Any>? = hashMapOf()

    var title: String? = ""
    var subTitle: String? = ""
    var frontPageId: String? = ""
    var tenantId: String? = ""

    /**
     * Does nothing when extras has been set to null, and overwrites any existing key; values must
     * be Serializable for this model to serialize.
     */
    fun putExtraValue(key: String, value: Any) {
        extras?.put(key, value)
    }
}
