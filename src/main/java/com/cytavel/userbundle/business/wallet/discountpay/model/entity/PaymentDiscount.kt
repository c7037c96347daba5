package com.cytavel.userbundle.business.wallet.discountpay.model.entity

import java.io.Serializable

/**
 * The top-up discount activity (user.deposit.activity): whether it runs, its rules (amount and
 * discount each) and the page that explains it.
 */
class PaymentDiscount : Serializable {
    var isEnable: Boolean = false
    var url: String? = null
    var ruleInfos: ArrayList<RuleInfo>? = null
}
