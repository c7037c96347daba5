// Stand-in for the banner library (its copy under this package), not served by a registry.
package com.cytavel.magiccube.widget.banner.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A banner's pages: one a data item. A looping banner (more than one item) has an extra page at
 * each end, a copy of the last item before the first and of the first after the last, so that it
 * scrolls on from either end.
 */
abstract class BannerAdapter<T, VH : RecyclerView.ViewHolder>(data: List<T>) : RecyclerView.Adapter<VH>() {

    private val datas = ArrayList<T>(data)

    /** Whether the pages loop (set by the banner the adapter is given to). */
    var isInfiniteLoop = true

    fun setDatas(data: List<T>) {
        datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }

    fun getRealCount(): Int = datas.size

    /** Whether the extra end pages are there. */
    fun hasEndPages(): Boolean = isInfiniteLoop && datas.size > 1

    /** The data position a page shows. */
    fun getRealPosition(position: Int): Int {
        val count = datas.size
        if (count == 0) return 0
        return if (hasEndPages()) (position - 1 + count) % count else position
    }

    fun getRealData(position: Int): T = datas[getRealPosition(position)]

    override fun getItemCount(): Int = if (hasEndPages()) datas.size + 2 else datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindView(holder, getRealData(position), position, getRealPosition(position))
    }

    abstract fun onCreateHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindView(holder: VH?, data: T?, position: Int, realPosition: Int)
}
