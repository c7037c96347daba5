/*
 * DiffUtil callback over two possibly null lists, where a null list counts as empty. Items
 * implementing DiffItem are matched by key and other items by equality, while contents are always
 * compared with equals.
 */
package com.cytavel.adapter.compose.diff

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

internal class BaseDiffCallBack(private val oldList: List<*>?, private val newList: List<*>?) :
    DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A null list or a null element returns false, so null entries are never treated as the
        // same item.
        val oldItem = oldList?.get(oldItemPosition) ?: return false
        val newItem = newList?.get(newItemPosition) ?: return false
        return if (oldItem is DiffItem && newItem is DiffItem) {
            TextUtils.equals(oldItem.getKey(), newItem.getKey())
        } else {
            oldItem == newItem
        }
    }

    override fun getOldListSize(): Int {
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList?.size ?: 0
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList?.get(oldItemPosition)
        return oldItem == newList?.get(newItemPosition)
    }


}
