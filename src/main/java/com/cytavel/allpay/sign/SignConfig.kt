package com.cytavel.allpay.sign

import com.cytavel.allpay.base.cashier.PayUrlUtils

/**
 * 签约配置：支付宝签约完成后的同步回跳地址（由 App 的 scheme 配置得出）
 */
object SignConfig {
    @JvmStatic
    fun aliPayReturnUrl(): String = PayUrlUtils.returnUrl()

    @JvmStatic
    fun getReturnUrl(): String = aliPayReturnUrl()
}
