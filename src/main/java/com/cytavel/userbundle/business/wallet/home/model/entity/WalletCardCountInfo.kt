/*
 * Holds the user's card business names and answers whether more than two exist and whether the bus
 * card is among them; null counts as none.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity

data class WalletCardCountInfo (

        /**
         * 用户拥有车卡 的字符串数组
         */
        var businessNameList: Array<String>? = null

) {
    companion object {
        const val BIKE_CARD =  "bike"
        const val EV_BIKE_CARD =  "evBike"
        const val BUS_CARD =  "bus"
    }

    fun moreThan2Cards() = (businessNameList?.size ?: 0) > 2

    fun withBusCard() = businessNameList?.contains(BUS_CARD) ?: false
}
