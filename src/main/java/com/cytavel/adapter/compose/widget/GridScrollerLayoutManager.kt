/*
 * Horizontal LinearLayoutManager that sizes each child to an equal share of the inner width, so
 * spanCount children fill the visible area side by side.
 */
package com.cytavel.adapter.compose.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.math.ceil

internal class GridScrollerLayoutManager(context: Context, private val spanCount: Int) :
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        // Example: width 1000 with 20px padding on each side and spanCount 3 gives ceil(960 / 3) =
        // 320px; the width is set before super measures the child.
        val realMeasureWidth =
                ceil((width - paddingLeft.toDouble() - paddingRight) / spanCount).toDouble()
        val lp = child.layoutParams
        if (lp != null) {
            lp.width = realMeasureWidth.toInt()
            child.layoutParams = lp
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }

}
