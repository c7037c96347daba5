/*
 * Gives each item half of the space on its inner sides, so neighbours end up one full space apart
 * and the outer edges of the first and last items get no offset.
 */
package com.cytavel.adapter.compose.widget

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

/**
 * item之间的间隙
 */
class ItemSpaceDecoration(space: Int) : RecyclerView.ItemDecoration() {

    private val space: Int

    private val resources: Resources
        get() = Resources.getSystem()


    init {
        // Converted to px once: ceil(dp * density).
        this.space = dip2px(space.toFloat())
    }

    private fun dip2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        return ceil((dpValue * scale).toDouble()).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildViewHolder(view).adapterPosition
        // A lone item is both position 0 and the last one, so it gets only the right half; an odd
        // space such as 25px yields 12px halves.
        if (position == 0 || position == state.itemCount - 1) {
            if (position != 0) {
                outRect.left = space / 2
            } else {
                outRect.right = space / 2
            }
        } else {
            outRect.left = space / 2
            outRect.right = space / 2
        }
    }
}
