/*
 * Request body for one page of pay history: a caller-set offset (default 0) and a fixed limit of
 * 20.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.deposit.detail")
class PayHistoryAction(val offset: Int = 0) : BaseRequest2() {
    val limit = 20
}
