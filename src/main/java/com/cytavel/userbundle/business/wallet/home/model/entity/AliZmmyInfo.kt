package com.cytavel.userbundle.business.wallet.home.model.entity

import java.io.Serializable

/**
 * What the deposit refund's explanation page (no Zhima deposit-free) shows: the deposit, the
 * refund's text, and the ride card the user holds (none: empty) with what becomes of it.
 */
data class AliZmmyInfo(
    var deposit: String? = null,
    var refundText: String? = null,
    var cardInfo: String? = null,
    var cardInvalidText: String? = null,
    var canGetCard: Boolean = false
) : Serializable
