/*
 * Paged order-list request for one business type, with a page number, a cold-data flag and an
 * offset. Unlike OrderListApi, its card types come from MyOrderCardTypes rather than a fixed pair.
 */
package com.cytavel.business.order.model.api

import com.cytavel.business.order.adapter.myorder.MyOrderCardTypes
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("tradeplatform.orderlist.ui.query")
class MyOrderListApi(val bizType: String, val pageNo: Int = 1, val getColdData: Boolean = false, var offset: String? = "") : BaseAction() {
    val pageSize = 20
    /**
     * Taken from MyOrderCardTypes.cardTypes() once, when each instance is built.
     */
    val cardTypes = MyOrderCardTypes.cardTypes()
}
