package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

/** Tells its callback how each list submitted differs from the one before (items compared by equals). */
class ListDiffer(private val callback: ListUpdateCallback) {
    private var items: List<Any?> = emptyList()

    fun submit(list: List<Any?>) {
        val old = items
        val new = ArrayList(list)
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == new[newPosition]
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = true
        }).dispatchUpdatesTo(callback)
        items = new
    }

    fun clear() {
        val count = items.size
        items = emptyList()
        if (count > 0) {
            callback.onRemoved(0, count)
        }
    }
}
