/*
 * Exposes a list as a wheel adapter: index lookup, count and reverse search all read the
 * replaceable items list directly.
 */
package com.cytavel.mapcommon.ui.widget.chooseStationSpot

import com.cytavel.mapcommon.ui.widget.wheelview.adapter.WheelAdapter

class StationSpotAdapter<T>(
    /**
     * 数据列表
     */

    var items: List<T>
) : WheelAdapter<T> {

    override fun getItem(index: Int): T = items[index]

    override fun getItemsCount(): Int = items.size

    override fun indexOf(o: T): Int = items.indexOf(o)
}
