// Stand-in for the wheel view library (its copy under this package), not served by a registry.
package com.cytavel.vehicle.ui.widget.datepicker.wheelview.adapter

/**
 * The items a wheel of the date picker scrolls through: their count, the item at an index and the
 * index of an item (-1 when absent).
 */
interface WheelAdapter<T> {
    fun getItemsCount(): Int

    fun getItem(index: Int): T

    fun indexOf(o: T): Int
}
