/*
 * Sets the spacing around each item of a grid list from its adapter position. Side spacing depends
 * on the column, found as position modulo itemNum, and every item gets spacing below it.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration(private val itemNum: Int, private val spacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val pos = parent.getChildAdapterPosition(view)
        // Laid out for three columns: outer columns get half spacing on their inner side only
        when {
            (pos) % itemNum == 0 -> outRect.right = spacing / 2
            pos % itemNum == 2 -> outRect.left = spacing / 2
            pos % itemNum == 1 -> {
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
        }
        // Applied to every item, so each row is separated from the next by the full spacing.
        outRect.bottom = spacing
    }
}
