/*
 * Marks the shared tab fragment as the order list page.
 */
package com.cytavel.rent.homepage.realm

internal class RealmOrderFragment : RealmTabFragment() {
    private val orderFlag = true

    override fun isOrderListPage(): Boolean = orderFlag
}
