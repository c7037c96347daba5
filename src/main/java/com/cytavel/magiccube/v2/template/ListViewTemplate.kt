/*
 * Expands a list layout into one scope per data item, plus a lookup of child layouts by item type.
 * After the base applyAll, it fills and reads the list bound to listData. When something changed,
 * it rebuilds applyLayout and applyStyle together.
 */
package com.cytavel.magiccube.v2.template

import android.util.SparseArray
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.data.ListItemScopeData

open class ListViewTemplate(private val layout: LayoutViewModel) : Template(layout) {

    val applyLayout: ArrayList<ListItemScopeData> = ArrayList()
    /**
     * Keyed by the hashCode of each child's itemType, with a null type counted as the empty
     * string; a later child with the same type replaces an earlier one.
     */
    val applyStyle: SparseArray<LayoutViewModel> = SparseArray()

    override fun applyAll() {
        super.applyAll()
        fillString(layout.listData)
        // When nothing changed, the previous applyLayout and applyStyle are kept as they are.
        if (!changed) {
            return
        }
        val list = layout.childList
        val listValues = getValue(layout.listData).items
        // With no items or no child layouts, both results are emptied.
        if (listValues.isNullOrEmpty() || list.isNullOrEmpty()) {
            applyLayout.clear()
            applyStyle.clear()
            return
        }

        applyLayout.clear()
        applyStyle.clear()
        // Each item gets its index: a three-item list yields scopes 0, 1 and 2, all sharing this
        // template's data and scope.
        listValues.forEachIndexed { index, item ->
            val itemScopeData = ListItemScopeData(
                scopeData = item,
                itemIndex = index,
                parentListKey = layout.itemKey,
                wholeData = data,
                templateData = scopeData,
                listKey = layout.listData
            ).apply {
                setPrefixNames(layout.scopePrefixName, layout.scopeIndexPrefixName)
            }
            applyLayout.add(itemScopeData)
        }

        list.forEach {
            if (it is LayoutViewModel) {
                val key = (it.itemType ?: "").hashCode()
                applyStyle.put(key, it)
            }
        }
    }

}
