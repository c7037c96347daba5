/*
 * Lets the user reorder a RecyclerView's rows by long-press drag and forwards each move to an
 * ItemTouchAdapter. A drag may go in all four directions on a grid and only up or down in other
 * layouts. Because the swipe flags are 0, swipe never starts and onSwiped does nothing. While a
 * row is held it gets the shape_bg_sort_rule background, and clearView paints it white when the
 * drag ends.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

import android.graphics.Canvas
import android.graphics.Color

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.rentcar.R

class MyItemTouchHelperCallBack(private val mItemTouchMoveListener: ItemTouchAdapter) :
    ItemTouchHelper.Callback() {

    /**
     * Runs after the drag ends and the row settles, and replaces the selection background from
     * onSelectedChanged with plain white.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        viewHolder.itemView.setBackgroundColor(Color.WHITE)
        super.clearView(recyclerView, viewHolder)
    }

    /**
     * The drag directions depend on the layout manager: a GridLayoutManager allows up, down, left
     * and right, and any other manager allows only up and down.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(
            if (recyclerView.layoutManager is GridLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            },
            0
        )

    override fun isLongPressDragEnabled() = true

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The fade is |dX| over the row width, so dX of -150 on a 300-pixel row gives 0.5 for
            // alpha and for both scales.
            val alpha = Math.abs(dX) / viewHolder.itemView.width
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.scaleX = alpha
            viewHolder.itemView.scaleY = alpha
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Rows of different view types are never swapped, and returning false reports that no move
        // happened.
        if (viewHolder.itemViewType != target.itemViewType) {
            return false
        }
        // The adapter moves the data and notifies the view itself, so false is returned and
        // ItemTouchHelper does not call onMoved.
        mItemTouchMoveListener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return false
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The idle state can arrive with a null holder, so the non-null assertion runs only for
        // active states.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder!!.itemView.background = ContextCompat.getDrawable(viewHolder.itemView.context,R.drawable.shape_bg_sort_rule)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // 不支持滑动删除
    }
}
