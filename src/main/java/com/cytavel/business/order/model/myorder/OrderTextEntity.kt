package com.cytavel.business.order.model.myorder

import java.io.Serializable

/**
 * 带颜色的文案
 */
data class OrderTextEntity(
        /**
         * 标题文案
         */
        val text: String = "",
        /**
         * 标题颜色
         */
        val textColor: String = ""
) : Serializable
