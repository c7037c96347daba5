/*
 * Spaces grid items by giving each one half the column spacing on its left and right and half the
 * line spacing on its top and bottom. Two neighbours therefore sit a full spacing apart, and the
 * outer edges get a half. Both values are scaled through GridDimens once, at construction.
 */
package com.cytavel.library.lego.helper.grid.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.helper.GridDimens

class SpaceItemDecoration(context: Context, lineSpacing: Float?, columnSpacing: Float?) : RecyclerView.ItemDecoration() {

    private val spaceSpacing: Int
    private val lineSpacing: Int

    init {
        this.spaceSpacing = GridDimens.scaleFloat(columnSpacing, context).toInt()
        this.lineSpacing = GridDimens.scaleFloat(lineSpacing, context).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Integer halving drops odd remainders: a scaled spacing of 5 gives 2 per side, so the gap
        // is 4.
        outRect.left = spaceSpacing / 2
        outRect.right = spaceSpacing / 2
        outRect.top = lineSpacing / 2
        outRect.bottom = lineSpacing / 2
    }
}
