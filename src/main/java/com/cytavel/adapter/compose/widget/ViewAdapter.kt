/*
 * Lists a fixed set of views, one item per view, with nothing to bind.
 */
package com.cytavel.adapter.compose.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class ViewAdapter(private val viewList: List<View>) : RecyclerView.Adapter<SimpleViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so the i given to onCreateViewHolder equals the
        // position and indexes viewList.
        return position
    }

    override fun getItemCount(): Int {
        return viewList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SimpleViewHolder {
        return SimpleViewHolder(viewList[i])
    }

    override fun onBindViewHolder(viewHolder: SimpleViewHolder, i: Int) {
    }
}
