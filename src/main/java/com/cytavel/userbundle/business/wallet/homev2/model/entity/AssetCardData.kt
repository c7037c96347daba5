package com.cytavel.userbundle.business.wallet.homev2.model.entity

/** The wallet asset card's data: the amounts, two customer pits (loans, insurance), the ride card offers and the two-wheel hint. */
data class AssetCardData(
    var balance: String? = null,
    var coupon: String? = null,
    var bonus: String? = null,
    var redEnvelope: String? = null,
    var rideCard: Int? = null,
    var customerPit1: CustomerPit? = null,
    var customerPit2: CustomerPit? = null,
    var rideCardDetailList: List<RideCardDetail>? = null,
    var walletTwoWheelMarketingData: WalletTwoWheelMarketingData? = null
)

/** A pit of the asset card: its title and the two parts of its amount. */
data class CustomerPit(var title: String? = null, var leftContent: String? = null, var rightContent: String? = null)

/** The two-wheel marketing hint under the ride cards: its text and its button's. */
data class WalletTwoWheelMarketingData(var content: String? = null, var buttonContent: String? = null)
