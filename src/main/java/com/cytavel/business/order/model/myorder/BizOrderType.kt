/*
 * Holds an order card's display fields; each is nullable, lists default to empty, and the whole
 * object is Serializable.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class BizOrderType(
    var title: String? = "",
    var priceText: String? = "",
    var titleIcon: String? = "",
    var orderItems: List<OrderItem>? = emptyList(),
    val orderStatus: OrderTextEntity? = null,
    var tags: List<OrderTagsItem>? = emptyList(),
    val button: OrderButton? = null,
) : Serializable
