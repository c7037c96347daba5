package com.cytavel.userbundle.business.ridecard.timescard.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A times card offered for sale: its price (yuan) and how many rides it holds. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TimesCardGoods(
    var price: String? = null,
    var cardTimes: Int = 0
)
