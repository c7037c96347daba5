/*
 * Order voucher number and amount for a Zhima pay-after-use order.
 */
package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

class CreateOrderOfZhiMaPayAfterUseBean : Serializable {
    var orderVoucherNo: String = ""    // 订单凭证号
    var orderAmount: String = ""       // 订单凭证金额

    /**
     * True only when both strings are non-empty; whitespace counts as content.
     */
    fun isAvailable(): Boolean {
        if(orderVoucherNo.isNotEmpty() && orderAmount.isNotEmpty()) {
            return true
        }
        return false
    }
}
