/*
 * Holds a list of transit cards, each with its own list of benefits; every level is Serializable
 * and has defaults, so it can be built empty and filled in later.
 */
package com.cytavel.routerprotocol.service.transitcodebundle.services.model

import java.io.Serializable

data class TransitCardsInfo(
    var cards: ArrayList<CardInfo> = ArrayList()
) : Serializable {
    data class CardInfo(
        var name: String? = null,
        var title: String? = null,
        var coupon: String? = null,
        var expiration: Long = 0L,
        var spuId: String? = null,
        var benefits: ArrayList<BenefitInfo> = ArrayList()
    ) : Serializable

    data class BenefitInfo(
        var name: String? = null,
        var remaining: Int = 0,
        var desc: String? = null
    ) : Serializable
}
