/*
 * Binds a list layout node: it fills the list data, scroll offset and scroll animation templates,
 * then rebuilds one CardItem per list element and a map from hashed item type to child layout, but
 * only when a bound value changed. bindLayout and bindStyle return the same live collections that
 * bind rebuilds.
 */
package com.cytavel.magiccube.v2.template

import android.util.SparseArray
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.data.CardItem

open class LayoutTemplate(private val layout: LayoutViewModel) : ViewTemplate(layout) {
    private val children = ArrayList<CardItem>()
    private val typeMap = SparseArray<LayoutViewModel>()
    override fun bind() {
        super.bind()
        fillTemplate(layout.listData)
        fillTemplate(layout.initialScrollOffset)
        fillTemplate(layout.enableScrollAnimation)
        // When nothing changed, the previous items and type map are kept as they were.
        if (isChanged) {
            //构建child模板使用的数据
            val childTemplate = layout.childList
            //特殊处理children节点取值的问题
            val listData = getValue(layout.listData).getList()
            if (!listData.isNullOrEmpty() && !childTemplate.isNullOrEmpty()) {
                children.clear()
                typeMap.clear()
                // For a three-element list, the items get indexes 0, 1 and 2, and each carries the
                // shared data source and the scope prefixes.
                listData.forEachIndexed { index, value ->
                    bindLayout().add(
                        CardItem(
                            value,
                            index,
                            layout.itemKey,
                            getDataSource(),
                            dataField,
                            layout.listData,
                        ).apply {
                            setScopePrefixes(layout.scopePrefixName, layout.scopeIndexPrefixName)
                        }
                    )
                }

                childTemplate.forEach {
                    if (it is LayoutViewModel) {
                        // A null itemType is keyed by the empty string's hash, and a later child
                        // with the same hash replaces the earlier one.
                        val hashCode = it.itemType?.hashCode() ?: "".hashCode()
                        bindStyle().put(hashCode, it)
                    }
                }
            } else {
                children.clear()
                typeMap.clear()
            }
        }
    }

    /** A bound value changed since the last bind: the list is to be shown anew. */
    fun shouldRender(): Boolean = isChanged

    fun bindLayout(): ArrayList<CardItem> {
        return children
    }

    fun bindStyle(): SparseArray<LayoutViewModel> {
        return typeMap
    }
}
