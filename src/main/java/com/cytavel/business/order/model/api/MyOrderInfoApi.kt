/*
 * Order-detail request action keyed by order number and business type, tagged with its own action
 * name.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("tradeplatform.orderdetail.ui.query")
class MyOrderInfoApi(var orderNo: String,
                     var bizType: String) : BaseAction() {
    /**
     * Same fixed two-entry card-type array as OrderInfoApi.
     */
    val cardTypes = arrayOf("oldList", "standard")
}
