/*
 * Describes the paged order-list call; galileo reads OrderCache.getAbVersionId() once per
 * instance, holding an empty string when that returns null.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.business.order.utils.OrderCache
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("platform.user.order.list")
class OrderListRequest(
    var lastOrderId: String = "",
    var pageSize: Int = 20,
    var orderStatus: String = ""
) : BaseAction() {
    var galileo = arrayOf(OrderCache.getAbVersionId() ?: "")
}
