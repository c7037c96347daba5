/*
 * Serializable record of one unpaid order: its string fields start as empty strings, while the
 * lists, order time and appeal detail start as null.
 */
package com.cytavel.unpaid.model.entity

import java.io.Serializable

data class UnpaidOrder(
    var guid: String? = "",
    var orderUrl: String? = "",
    var amount: String? = "",
    var businessName: String? = "",
    var businessType: String? = "",
    var type: String? = "",
    var scene: String? = "",
    var adCode: String? = "",
    var cityCode: String? = "",
    var orderId: String? = "",
    var amountDetail: List<AmountDetail>? = null,
    var products: List<CouponDetailBean>? = null, // 选中的减免详情
    var preferentials: MutableList<DecreaseBean>? = null,// 减免详情
    var orderTime: Long? = null,
    var appealDetail: AppealDetail? = null,
) : Serializable
