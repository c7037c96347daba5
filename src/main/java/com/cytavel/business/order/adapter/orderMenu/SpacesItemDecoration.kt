/*
 * Pads every item by the same dp amount on all four sides, converted to pixels on each call.
 */
package com.cytavel.business.order.adapter.orderMenu

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.publicbundle.utils.DensityUtil

class SpacesItemDecoration(private val spaceDp: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        DensityUtil.dp2px(parent.context, spaceDp)
            .run {
                // Neighbours each add this inset, so inner gaps are twice the edge gap.
                outRect.left = this
                outRect.right = this
                outRect.bottom = this
                outRect.top = this
            }
    }
}
