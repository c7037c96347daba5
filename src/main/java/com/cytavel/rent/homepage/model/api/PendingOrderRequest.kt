package com.cytavel.rent.homepage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 查询是否有待支付订单的请求参数
 */
@ActionValue("agg.order.pending.check")
data class PendingOrderRequest(
        /**
         * 是否从首页调用过来
         */
        val fromFirstPage: Boolean? = true
): BaseRequest2()
