package com.cytavel.vehicleplatform.view.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a linear list: edge pixels before the first item, space pixels after each item (the
 * last one too unless skipLast), along the list's orientation.
 */
class EcoRvItemDecoration(private val edge: Int, private val space: Int) : RecyclerView.ItemDecoration() {
    private var skipLast = false

    fun setSkipLast(skip: Boolean) {
        skipLast = skip
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val before = if (position == 0) edge else 0
        val after = if (skipLast && position == count - 1) 0 else space
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) outRect.set(before, 0, after, 0) else outRect.set(0, before, 0, after)
    }
}
