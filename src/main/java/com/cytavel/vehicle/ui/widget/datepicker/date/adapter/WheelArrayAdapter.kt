package com.cytavel.vehicle.ui.widget.datepicker.date.adapter

import com.cytavel.vehicle.ui.widget.datepicker.wheelview.adapter.WheelAdapter

class WheelArrayAdapter<T> constructor(items: List<T>) : WheelAdapter<T> {

    /**
     * Reassigning swaps the whole list the wheel reads from, so the count and the items always
     * come from the same list.
     */
    var items = items

    /**
     * Gets items count
     * @return the count of wheel items
     */
    override fun getItemsCount(): Int {
        return items.size
    }

    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item
     */
    override fun getItem(index: Int): T {
        // Throws for an index outside 0 until items.size.
        return items[index]
    }

    override fun indexOf(o: T): Int {
        // Returns -1 when no item equals o.
        return items.indexOf(o)
    }

}
