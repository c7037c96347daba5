/*
 * Adds the full space as a left offset to every item except position 0, so only the gaps between
 * items are filled.
 */
package com.cytavel.adapter.compose.widget

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

class LinearSpaceDecoration(space: Int) : RecyclerView.ItemDecoration() {

    private val space: Int

    private val resources: Resources
        get() = Resources.getSystem()

    init {
        // Converted to px once: 8dp at density 3.0 gives ceil(24.0) = 24px.
        this.space = dip2px(space.toFloat())
    }

    private fun dip2px(dpValue: Float): Int {

        val scale = resources.displayMetrics.density
        return ceil((dpValue * scale).toDouble()).toInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // adapterPosition is NO_POSITION (-1) for an item being removed, so that item also
        // receives the left gap.
        val position = parent.getChildViewHolder(view).adapterPosition
        if (position != 0) {
            outRect.left = space
        }
    }
}
