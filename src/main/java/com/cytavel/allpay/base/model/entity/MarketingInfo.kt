/*
 * Mutable holder of marketing display data: tag texts, before and after amounts kept as strings,
 * and pay and sign button state. The prefix and the two amounts default to empty strings, most
 * other fields to null, and signDisplayType to SignStyleType.NONE.
 */
package com.cytavel.allpay.base.model.entity

import com.cytavel.allpay.base.model.SignStyleType

class MarketingInfo {
    //营销类型
    var marketingType: String? = null
    //营销活动id
    var marketingActivityId: String? = null
    //营销标签文案
    var promoTagPrefix = ""
    //营销前价格
    var beforeAmount = ""
    //营销后价格
    var afterAmount = ""
    //对比价
    var priceLineAmount: String? = null
    //优惠标签
    var promoTagTop: String? = null
    //营销标签类型
    var promoType: Int? = null
    //立减了多少钱
    var reducedAmount: String? = null
    //营销付款按钮置灰
    var payBtnTips: String? = null
    //营销付款按钮置灰时样式
    var payBtnTitle: String? = null
    //签约展现样式
    var signDisplayType: SignStyleType = SignStyleType.NONE
    //签约按钮置灰
    var signTips: String? = null
    //签约按钮置灰时样式
    var signBtnTitle: String? = null
    //协议文字
    var agreementText: String? = null
}
