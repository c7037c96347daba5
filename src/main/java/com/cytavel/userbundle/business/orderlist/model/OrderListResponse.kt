/*
 * Serializable page of orders; every field has a default, so empty construction works.
 */
package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

data class OrderListResponse(
    var orderList: List<Order>? = null,
    var lastOrderId: String = "",
    var bottomContent: String? = ""
) : Serializable
