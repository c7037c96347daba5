/*
 * Extensions that fill a TabLayout from OrderTabInfo entries, each tab tagged with its entry, and
 * read that tag back with a type check.
 */
package com.cytavel.business.order.widget

import com.google.android.material.tabs.TabLayout
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.rentcar.R

/**
 * tabdata数据
 */
inline fun <reified T> TabLayout.Tab.getItemData(): T? =
        if (tag != null && tag is T) {
            // Returns null when the tag is absent or not a T, for example reading a String tag as
            // OrderTabInfo.
            tag as T
        } else null

/**
 * 添加自定义tab视图
 */
fun TabLayout.setCustomTabList(
    list: List<OrderTabInfo>,
    tvLayoutRes: Int = R.layout.order_tab_custom_item
) {
    list.forEach {
        // The OrderTabInfo goes in as the tab tag, so getItemData<OrderTabInfo>() returns it
        // later.
        addTab(newTab().setCustomView(CustomTabView(context, tvLayoutRes).apply {
            setText(it.name)
        }).setTag(it))
    }
}

/**
 * 通用tab
 */
fun TabLayout.setTabList(
    list: List<OrderTabInfo>
) {
    list.forEach {
        addTab(newTab().setText(it.name).setTag(it))
    }
}
