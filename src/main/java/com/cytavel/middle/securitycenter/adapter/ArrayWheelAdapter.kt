/*
 * Exposes a fixed list through a_2: one overload returns the count, the other the item at an
 * index.
 */
package com.cytavel.middle.securitycenter.adapter

import com.contrarywind.a.a_2

class ArrayWheelAdapter<T>(private val items: List<T>) : a_2<T> {

    override fun a(): Int {
        return items.size
    }

    override fun a(index: Int): T? {
        return items[index]
    }
}
