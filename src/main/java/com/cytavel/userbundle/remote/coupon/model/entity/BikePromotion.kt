/*
 * Serializable model of one partner's promotion: display fields, a summed rights value with its
 * unit, optional rights details, and type codes 1 to 3 in the companion.
 */
package com.cytavel.userbundle.remote.coupon.model.entity

import java.io.Serializable

data class BikePromotion(
    var thirdPartner: String = "",
    var thirdPartnerName: String = "",
    var icon: String = "",
    var rightsSumValue: Double = 0.0,
    var unit: String = "",
    var displayTitle: String = "",
    var rightsDetail: List<RightsDetail>? = null): Serializable{
    companion object{
        const val TYPE_COUPON = 1 //卡券
        const val TYPE_SUPER_COUPON = 2 //卡券
        const val TYPE_CARD = 3 //骑行卡

    }
}
