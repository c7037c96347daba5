package com.cytavel.userbundle.business.wallet.homev2.model.entity

/** The wallet home header card's module data: the user's amounts, the reward's subtitle and the ride card offers. */
data class AssetData(
    var balance: String? = null,
    var coupon: String? = null,
    var bonus: String? = null,
    var bonusSubtitle: String? = null,
    var redEnvelope: String? = null,
    var rideCard: Int? = null,
    var rideCardDetailList: List<RideCardDetail>? = null,
    var isExpose: Boolean = false
)
