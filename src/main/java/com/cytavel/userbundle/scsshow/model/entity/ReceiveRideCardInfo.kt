package com.cytavel.userbundle.scsshow.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The ride cards that come with the card bought, each received by its type (user.deposit.receiveCard). */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReceiveRideCardInfo(
    var title: String? = null,
    var cards: List<Card>? = null
) {
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Card(var name: String? = null, var receiveCardType: Int = 0)
}
