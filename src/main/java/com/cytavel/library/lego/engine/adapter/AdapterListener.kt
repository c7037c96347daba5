/*
 * Lets an adapter report a child view being attached, with its position and view type, and ask for
 * whole-set, single-item or ranged change notifications.
 */
package com.cytavel.library.lego.engine.adapter

import android.view.View

/**
 * 适配器事件回调
 */
interface AdapterListener {

    fun onChildAttached(view: View, position: Int, viewType: Int)

    fun notifyDataSetChanged()

    fun notifyItemChanged(position: Int)

    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int)

    fun notifyItemInserted(position: Int)

    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int)

    fun notifyItemRemoved(position: Int)
}
