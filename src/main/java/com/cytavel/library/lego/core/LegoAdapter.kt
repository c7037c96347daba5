package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A [LayoutInterceptor] written with adapter-style member names.
 */
abstract class LegoAdapter : LayoutInterceptor() {
    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun getItemViewType(position: Int): Int?

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean

    override fun createViewHolder(parent: ViewGroup, viewType: Int) = onCreateViewHolder(parent, viewType)

    override fun getViewType(position: Int) = getItemViewType(position)

    override fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int) = bindViewHolder(holder, position)
}
