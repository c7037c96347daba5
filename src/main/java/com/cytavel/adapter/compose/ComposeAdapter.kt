/*
 * Extends vlayout's DelegateAdapter to add one optional footer row after all the delegate items.
 * The footer shows only while showFooter is true and footerView is set.
 */
package com.cytavel.adapter.compose

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.adapter.compose.widget.SimpleViewHolder

class ComposeAdapter(layoutManager: VirtualLayoutManager) : DelegateAdapter(layoutManager, true) {

    var footerView: View? = null
    var showFooter = false
    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        return if (showFooter && footerView != null) {
            itemCount + 1
        } else {
            itemCount
        }
    }

    /**
     * Example: 10 delegate items plus a shown footer give a count of 11; position 10 has no
     * delegate adapter, so it gets FOOTER_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        if (findAdapterByPosition(position) == null && position == itemCount - 1) {
            return FOOTER_TYPE
        }
        return super.getItemViewType(position)
    }

    /**
     * If footerView is null at this point, creation falls through to the parent adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOTER_TYPE) {
            footerView?.let { v ->
                return SimpleViewHolder(v)
            }
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    companion object {
        /**
         * Must not equal any view type the delegate adapters produce, or those rows would be built
         * as the footer.
         */
        const val FOOTER_TYPE = 56789
    }
}
