/*
 * Single-method listener called when the unpaid-order popup goes away.
 */
package com.cytavel.unpaid

interface UnpaidOrderCallback {

    /**
     * 待支付弹层消失
     */
    fun onDisappear()
}
