package com.cytavel.mapcommon.ui.widget.wheelview.adapter

import com.contrarywind.a.a_2

/**
 * The items a VehicleWheelView shows, by position; it is the wheel library's adapter, so the wheel
 * counts and draws them.
 */
interface WheelAdapter<T> : a_2<T> {
    fun getItem(index: Int): T

    fun getItemsCount(): Int

    fun indexOf(o: T): Int

    override fun a(): Int = getItemsCount()

    override fun a(index: Int): T = getItem(index)
}
