package com.cytavel.allpay.base.cashier

import com.cytavel.allpay.init.PayConfigHolder

/**
 * 代扣（支付并签约）下单时带给渠道的回跳地址，由 App 的 scheme 配置拼出
 */
object PayUrlUtils {
    @JvmStatic
    fun returnUrl(): String = schemeUrl("payReturn")

    @JvmStatic
    fun requestFromUrl(): String = schemeUrl("payRequestFrom")

    private fun schemeUrl(path: String): String {
        val config = PayConfigHolder.config?.schemePayConfig ?: return ""
        if (config.scheme.isEmpty()) return ""
        return "${config.scheme}://${config.host}/$path"
    }
}
