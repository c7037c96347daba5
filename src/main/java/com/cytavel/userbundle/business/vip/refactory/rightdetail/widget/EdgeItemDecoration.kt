package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Pads a horizontal list's first and last items so that each of them can reach the list's centre. */
class EdgeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val edge = (parent.width - view.layoutParams.width).coerceAtLeast(0) / 2
        if (position == 0) {
            outRect.left = edge
        }
        if (position == state.itemCount - 1) {
            outRect.right = edge
        }
    }
}
