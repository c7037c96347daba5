package com.cytavel.userbundle.business.wallet.walletpay.model.entity

/**
 * The top-up page's data: the amounts offered (yuan), whether the member entry shows and the
 * pages its member entry and its detail link open.
 */
class WalletPayInfo {
    var amounts: ArrayList<Double>? = null
    var showMember: Boolean = false
    var memberUrl: String? = null
    var detailUrl: String? = null
}
