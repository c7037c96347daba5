package com.cytavel.userbundle.business.order

import com.cytavel.unpaid.UnpaidOrderHelper

/** The signed-in user's waiting-for-payment state that must not carry over to the next account. */
object WaitPayOrderUtils {

    /** After a logout or an account switch the next user's unpaid orders are offered again. */
    @JvmStatic
    fun clear() {
        UnpaidOrderHelper.setDialogShown(false)
    }
}
