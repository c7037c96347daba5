package com.cytavel.user.service.services.orderlist.inter

import android.content.Context

/** A business line's answer to a click on one of its orders (its page opened with the order's params). */
interface OrderListClickHandler {

    fun onClick(context: Context?, event: OrderClickEvent, params: Map<String, Any>)
}
