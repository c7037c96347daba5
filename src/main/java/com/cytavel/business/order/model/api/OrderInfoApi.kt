/*
 * Order-detail request keyed by order number and business type. It differs from MyOrderInfoApi
 * only in its action name.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("tradeplatform.orderdetail.query")
class OrderInfoApi(var orderNo: String,
                       var bizType: String) : BaseAction()
{
    val cardTypes = arrayOf("oldList", "standard")
}
