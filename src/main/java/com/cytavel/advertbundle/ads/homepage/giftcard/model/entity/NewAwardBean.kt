package com.cytavel.advertbundle.ads.homepage.giftcard.model.entity

import java.io.Serializable

/**
 * One award of the new-user gift package: its coupon batch, name, count, and the page where it is
 * used once claimed.
 */
data class NewAwardBean(
    var batchCode: String? = null,
    var comments: String? = null,
    var propertyName: String? = null,
    var amount: Int = 0,
    var offerUsed: Boolean = false,
    var offerUrl: String? = null
) : Serializable
