package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

/** The list's data side of a drag: a row moved from one position to another. */
interface ItemTouchAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}
