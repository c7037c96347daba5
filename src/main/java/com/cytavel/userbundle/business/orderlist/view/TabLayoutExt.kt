/*
 * Adds one tab per OrderTabInfo and keeps the info in the tab's tag; getItemData reads it back, or
 * gives null if the tag is missing or of another type.
 */
package com.cytavel.userbundle.business.orderlist.view

import com.google.android.material.tabs.TabLayout
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo

inline fun <reified T> TabLayout.Tab.getItemData(): T? {
    return (this.tag).takeIf { it is T } as? T
}

fun TabLayout.setTabList(list: List<OrderTabInfo>) {
    list.forEach {
        val tab = this.newTab().setText(it.name)
        tab.tag = it
        this.addTab(tab)
    }
}
