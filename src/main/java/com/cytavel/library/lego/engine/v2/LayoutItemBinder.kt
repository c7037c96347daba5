/*
 * Links one card to LayoutAdapterV2. It gives each attached item view staggered-grid layout params
 * chosen by the card's layout type, and it forwards card-relative notify calls to the adapter,
 * which turns them into absolute positions. The adapter is held weakly; LayoutAdapterV2 sets it on
 * attach and clears it on removal. While the reference is unset or has been collected, every
 * notify call does nothing.
 */
package com.cytavel.library.lego.engine.v2

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.adapter.AdapterListener
import java.lang.ref.WeakReference

class LayoutItemBinder(val viewAdapter : BaseCard2) : AdapterListener {

    /**
     * Full-width params that use the card's horizontal padding as margins; only the fallback
     * branch below uses them.
     */
    private fun createLayoutParams(height: Int): StaggeredGridLayoutManager.LayoutParams {
        val layoutParams = StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, height)
        layoutParams.leftMargin = viewAdapter.layoutModel.paddingLeft
        layoutParams.rightMargin = viewAdapter.layoutModel.paddingRight
        return layoutParams
    }

    override fun onChildAttached(itemView: View, height: Int, index: Int) {
        when {
            // Stagger and grid items each take a single span and get no margins.
            LayoutType.STAGGER == viewAdapter.layoutModel.type ||
                    LayoutType.GRID == viewAdapter.layoutModel.type -> {
                val lpm = StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, height)
                lpm.isFullSpan = false
                itemView.layoutParams = lpm
            }
            LayoutType.HEADER_GRID == viewAdapter.layoutModel.type -> {
                val lpm = StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, height)
                // Only the item at index 0 spans all columns, as the header; every later item
                // takes one span.
                lpm.isFullSpan = (index == 0)
                itemView.layoutParams = lpm
            }
            else -> {
                // Every other layout type makes each item span the full width with padded margins.
                val lpm = createLayoutParams(height)
                lpm.isFullSpan = true
                itemView.layoutParams = lpm
            }
        }
    }

    /**
     * Weak, so this binder never keeps the adapter alive; it is set only through setAdapterRef.
     */
    private var adapterRef: WeakReference<LayoutAdapterV2>? = null

    override fun notifyDataSetChanged() {
        adapterRef?.get()?.notifyAdapterChanged(viewAdapter)
    }

    override fun notifyItemChanged(position: Int) {
        adapterRef?.get()?.notifyAdapterItemChanged(viewAdapter, position)
    }

    override fun notifyItemInserted(position: Int) {
        adapterRef?.get()?.notifyAdapterItemInserted(viewAdapter, position)
    }

    override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        adapterRef?.get()?.notifyAdapterItemRangeChanged(viewAdapter, positionStart, itemCount)
    }

    override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        adapterRef?.get()?.notifyAdapterItemRangeInserted(viewAdapter, positionStart, itemCount)
    }

    override fun notifyItemRemoved(position: Int) {
        adapterRef?.get()?.notifyAdapterItemRemoved(viewAdapter, position)
    }

    fun setAdapterRef(adapterRef: WeakReference<LayoutAdapterV2>?) {
        this.adapterRef = adapterRef
    }
}
