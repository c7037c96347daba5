package com.cytavel.rent.tabs

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.rent.homepage.main.MainPageFragment
import com.cytavel.rent.homepage.order.OrderFragment

/**
 * The page each rent tab shows: the H5 home ("#/home") or the order list ("#/list"). No arguments
 * are given, so HomeTabRegistrar hands each tab its own uriData.
 */
object HomeTabPageFactory {

    class PageInfoBean(val fragmentClass: Class<out Fragment>, val arguments: Bundle?)

    fun create(context: Context?, isOrder: Boolean): PageInfoBean {
        return if (isOrder) {
            PageInfoBean(OrderFragment::class.java, null)
        } else {
            PageInfoBean(MainPageFragment::class.java, null)
        }
    }
}
