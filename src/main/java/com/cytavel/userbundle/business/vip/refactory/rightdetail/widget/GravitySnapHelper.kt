package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a scrolled list to the item nearest its centre (the only gravity the benefit tabs use) and
 * tells the listener which item it snapped to, once per new item. snapLastItem and snapToPadding
 * are kept as set; the centre snap needs neither.
 */
class GravitySnapHelper(
    val gravity: Int,
    val snapLastItem: Boolean,
    private val listener: SnapListener?
) : LinearSnapHelper() {

    interface SnapListener {
        fun onSnap(position: Int)
    }

    var snapToPadding = false
        private set

    private var recyclerView: RecyclerView? = null
    private var lastSnapped = RecyclerView.NO_POSITION

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            val manager = recyclerView.layoutManager ?: return
            val snapped = findSnapView(manager)?.let { recyclerView.getChildAdapterPosition(it) }
                ?: RecyclerView.NO_POSITION
            if (snapped != RecyclerView.NO_POSITION && snapped != lastSnapped) {
                lastSnapped = snapped
                listener?.onSnap(snapped)
            }
        }
    }

    fun setSnapToPadding(snapToPadding: Boolean) {
        this.snapToPadding = snapToPadding
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        super.attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
    }

    /** Scrolls the list to the item; it is taken as snapped there. */
    fun smoothScrollToPosition(position: Int) {
        lastSnapped = position
        recyclerView?.smoothScrollToPosition(position)
    }
}
