/*
 * Adds an 8 dp left gap, converted to pixels by DensityUtils.dpToPx, before every item except
 * adapter position 0, so space appears only between items.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.publicbundle.util.DensityUtils

class CommonAddressItemDecoration(var context: Context) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val space = DensityUtils.dpToPx(context, 8f)
        outRect.left = if (childAdapterPosition != 0) space else 0
    }
}
