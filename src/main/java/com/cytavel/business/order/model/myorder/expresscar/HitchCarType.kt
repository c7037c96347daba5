/*
 * Serializable display model for one hitch-car order card, grouping the title, display time, start
 * and end OrderAddress, coloured status text (OrderTextEntity), price text, a bottom OrderButton
 * and an OrderTag.
 */
package com.cytavel.business.order.model.myorder.expresscar

import com.cytavel.business.order.model.myorder.OrderAddress
import com.cytavel.business.order.model.myorder.OrderButton
import com.cytavel.business.order.model.myorder.OrderTag
import com.cytavel.business.order.model.myorder.OrderTextEntity

import java.io.Serializable

/**
 * The text fields default to empty strings and the object fields to null, so a caller rendering
 * the card must handle a missing address, status, button or tag.
 */
data class HitchCarType(
        /**
         * 标题
         */
        val title: String = "",
        /**
         * 显示时间
         */
        val showTime: String = "",
        /**
         * 起点
         */
        val startAddress: OrderAddress? = null,
        /**
         * 目的地
         */
        val endAddress: OrderAddress? = null,
        /**
         * 订单状态
         */
        val orderStatus: OrderTextEntity? = null,
        /**
         * 金额信息
         */
        val priceText: String = "",
        /**
         * 底部 button
         */
        val button: OrderButton? = null,
        /**
         * 标签
         */
        val tag: OrderTag? = null
) : Serializable
