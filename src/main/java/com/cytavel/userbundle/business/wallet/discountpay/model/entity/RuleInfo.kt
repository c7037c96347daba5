package com.cytavel.userbundle.business.wallet.discountpay.model.entity

import java.io.Serializable

/** One discount rule of a payment: the amount paid (yuan) and the discount on it (percent). */
class RuleInfo : Serializable {
    var money: Float = 0f
    var discount: Float = 0f
}
