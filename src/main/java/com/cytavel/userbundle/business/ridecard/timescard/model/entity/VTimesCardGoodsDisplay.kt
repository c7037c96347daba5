package com.cytavel.userbundle.business.ridecard.timescard.model.entity

/** A times card on sale: how many rides it holds and for how many days. */
data class VTimesCardGoodsDisplay(
    var times: Int = 0,
    var days: Int = 0
)
