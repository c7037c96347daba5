/*
 * Paged order-list request for a business type, page number (default 1), cold-data flag and
 * optional offset. The page size is fixed at 20.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("tradeplatform.orderlist.query")
class OrderListApi(val bizType: String, val pageNo: Int = 1, val getColdData: Boolean = false, var offset: String? = "") : BaseAction(){
    val pageSize = 20
    val cardTypes = arrayOf("oldList", "standard")
}
