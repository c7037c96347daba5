/*
 * Adds vertical spacing that matches the adapter's card groups: a top gap above the first row and
 * a bottom gap under each row that ends a card. The adapter sets the mode through
 * setCloudSyncFirst whenever its data changes.
 */
package com.cytavel.poi.business.commonaddr.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R

class HLPHPOICommonAddressRvDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var cloudSyncFirst: Boolean = true

    fun setCloudSyncFirst(value: Boolean) {
        cloudSyncFirst = value
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val adapter = parent.adapter
        // Without an adapter there is no count, so the offsets stay as super left them.
        val count = adapter?.itemCount ?: return
        val itemPosition: Int = parent.getChildAdapterPosition(view)

        if (itemPosition == 0) {
            outRect.top = view.resources.getDimensionPixelSize(R.dimen.poi_rv_padding)
        }

        // In cloud mode, cards end at rows 0, 2 and the last row; in plain mode, at row 1 and the
        // last. With five plain rows, rows 1 and 4 get the bottom gap.
        val checkItemPos = if (cloudSyncFirst) {
            itemPosition == 0 || itemPosition == 2 || itemPosition == count - 1
        } else {
            itemPosition == 1 || itemPosition == count - 1
        }

        if (checkItemPos) {
            outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.poi_rv_padding)
        }
    }


}
