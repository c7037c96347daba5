package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

import androidx.recyclerview.widget.RecyclerView

/** Starts dragging a row of the sort rule list (the page hands it to its ItemTouchHelper). */
interface ItemDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
