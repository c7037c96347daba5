package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Takes over a card's rows before the card itself: a view type for a position, the holder for that
 * type and its binding. Null (or false) leaves the row to the card.
 */
abstract class LayoutInterceptor {
    open fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? = null

    open fun getViewType(position: Int): Int? = null

    open fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean = false
}
