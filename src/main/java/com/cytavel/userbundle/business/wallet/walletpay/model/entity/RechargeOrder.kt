package com.cytavel.userbundle.business.wallet.walletpay.model.entity

/**
 * A top-up order: its guid, the amount to pay (yuan) and the balance the top-up leaves once paid.
 */
class RechargeOrder {
    var orderGuid: String? = null
    var amount: String? = null
    var balance: String? = null
}
