package com.cytavel.unpaid.model.entity

import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import java.io.Serializable

/**
 * The user's unpaid orders (com.fee.facade.queryUnPaidOrdersAndRecommend): the orders with their
 * products, and the total to pay. lifeCollection, displayMode and frontPageId are set by the app.
 */
data class UnPaidInfo(
    var orders: List<UnpaidOrder> = emptyList(),
    var totalAmount: String = "",
    var lifeCollection: String? = null,
    var displayMode: DisplayModeEnum? = null,
    var frontPageId: String? = null
) : Serializable
