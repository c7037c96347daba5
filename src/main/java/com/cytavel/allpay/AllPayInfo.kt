/*
 * Reads the payment channel from the stored init config, or an empty string.
 */
package com.cytavel.allpay

import com.cytavel.allpay.init.PayConfigHolder

/**
 * 对外提供的类
 *
 */

object AllPayInfo {

    /**
     * 获取支付渠道
     */
    @JvmStatic
    fun getChannel(): String {
        return PayConfigHolder.getConfig()?.channel ?: ""
    }
}
