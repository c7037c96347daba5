/*
 * Serializable payment record holding the business type, charge type, amount and payment number.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

/**
 * Every field has a default (0 or an empty string), so an instance can be built with no arguments.
 */
data class PayInfo(
        /**
         * 业务类型
         */
        val businessType: Int = 0,
        /**
         * 支付方式
         */
        val chargeType: String = "",
        /**
         * 支付金额
         */
        val money: String = "",
        /**
         * 支付单号
         */
        val payNo: String = ""
) : Serializable
