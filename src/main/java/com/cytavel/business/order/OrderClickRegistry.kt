package com.cytavel.business.order

import androidx.fragment.app.Fragment
import com.cytavel.user.service.services.orderlist.inter.OrderListClickHandler

/**
 * The order lists' business types: the click handler each business line registers for its type,
 * and the tab types whose orders the new order list (NewOrderFragment) shows.
 */
object OrderClickRegistry {

    private val handlers = HashMap<Int, OrderListClickHandler>()

    /** Tab types 2, 15 and 16 are listed by NewOrderFragment. */
    private val newOrderTypes = setOf(2, 15, 16)

    fun getHandlers(): MutableMap<Int, OrderListClickHandler> = handlers

    /** A business line's own order tab: the fragment that lists its orders, and its tab type. */
    interface TabProvider {
        fun getFragmentClass(): Class<out Fragment>
        fun getTabType(): Int
    }

    private val tabProviders = HashMap<Int, TabProvider>()

    /** The order tabs other than the new order list's, by tab type, each shown by its line's fragment. */
    fun tabProviders(): MutableMap<Int, TabProvider> = tabProviders

    fun newOrderTypes(): Set<Int> = newOrderTypes

    /** The business type NewOrderFragment asks the server for, by tab type: the type's number. */
    fun typeNames(): Map<Int, String> = newOrderTypes.associateWith { it.toString() }
}
