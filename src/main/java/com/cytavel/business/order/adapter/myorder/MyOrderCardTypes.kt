package com.cytavel.business.order.adapter.myorder

/**
 * The order card templates of the other order types' list (MyOrderEntity.cardType): the list asks
 * the server for these and keeps the cards of these alone (MyOrderAdapter shows each of them).
 */
object MyOrderCardTypes {

    private val CARDS = listOf("ticketType", "hitchCarType", "standard")

    fun cardTypes(): Array<String> = CARDS.toTypedArray()

    fun showCards(): List<String> = CARDS
}
