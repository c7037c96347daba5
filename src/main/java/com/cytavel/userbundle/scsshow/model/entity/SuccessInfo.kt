package com.cytavel.userbundle.scsshow.model.entity

import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What the result page shows after a card is got: the card bought (buyCardType 1 a monthly card, 2 a
 * deposit-free monthly card, 3 a times card; its name), the title and message (its colour, 0: the page's),
 * the confirm text, the card's rights, the credit (Zhima) logo and notice, the lucky draw, a times card on
 * offer, the ride cards and Hello coins to receive with them, and the ride progress link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SuccessInfo(
    var buyCardType: Int = 0,
    var cardName: String? = null,
    var title: String? = null,
    var message: String? = null,
    var messageColor: Int = 0,
    var confirmText: String? = null,
    var rights: List<JointCardRightsView.RightsInfo>? = null,
    var showZmmyLogo: Boolean = false,
    var showLuckyDraw: Boolean = false,
    var timesCard: TimesCardGoods? = null,
    var rideCardInfo: ReceiveRideCardInfo? = null,
    var helloBiInfo: ReceiveHelloBiInfo? = null,
    var rideProgressUrl: String? = null
)
