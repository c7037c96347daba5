/*
 * Serializable display model for one ticket order card, combining start and end Station,
 * RouteInfo, coloured status text, price text, a title and a bottom button.
 */
package com.cytavel.business.order.model.myorder.ticket

import com.cytavel.business.order.model.myorder.OrderButton
import com.cytavel.business.order.model.myorder.OrderTextEntity
import java.io.Serializable

/**
 * Only priceText and title default to empty strings; the nested objects default to null and may be
 * absent.
 */
data class TicketType(
        /**
         * 底部 button
         */
        val button: OrderButton? = null,
        /**
         * 到达站
         */
        val endStation: Station? = null,
        /**
         * 订单状态
         */
        val orderStatus: OrderTextEntity? = null,
        /**
         * 金额信息
         */
        val priceText: String = "",
        /**
         * 路线信息
         */
        val routeInfo: RouteInfo? = null,
        /**
         * 出发站
         */
        val startStation: Station? = null,
        /**
         * 标题信息
         */
        val title: String = ""
) : Serializable
