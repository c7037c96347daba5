package com.cytavel.magiccube.v2.data

/**
 * One element of a list node's data (LayoutTemplate makes one per element of the list its listData
 * binding names): the element's value and index, read with the card's data and the enclosing list's
 * element; itemKey names the element's key field. The element's bindings name it by its scope prefix.
 */
class CardItem(
    value: Any?,
    index: Int,
    val itemKey: String?,
    base: CardData?,
    parent: ArrayElementValue?,
    key: String?
) : ArrayElementValue(value, index, base, parent, key) {

    /**
     * The key of the item layout that shows the element: the hash of its itemKey field's value ("" without
     * one), as LayoutTemplate keys the item layouts by their itemType.
     */
    val itemType: Int
        get() = (itemKey?.let { key -> (data as? Map<*, *>)?.get(key)?.toString() } ?: "").hashCode()

    /** The name the element's index goes by in its bindings. */
    var indexPath: String? = null

    fun setScopePrefixes(scopeName: String?, indexName: String?) {
        itemPath = scopeName
        indexPath = indexName
    }
}
