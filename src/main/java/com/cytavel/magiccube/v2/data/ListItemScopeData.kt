/*
 * List item scope that derives a view type and an identity key from the item's itemKey path. Both
 * are resolved once, on first use, and are not refreshed if the data changes later.
 */
package com.cytavel.magiccube.v2.data

class ListItemScopeData(
    data: Any?,
    index: Int,
    itemKey: String?,
    wholeData: Data?,
    parentScopeData: ScopeData?,
    forTemplate: String?,
) : ScopeData(
    data,
    index,
    wholeData,
    parentScopeData,
    forTemplate
) {

    private val itemTypeHash: Int by lazy {
        // The hash of the key string stands for the item type, so different strings can share a
        // type.
        getByPath(itemKey).stringValue().orEmpty().hashCode()
    }

    private val itemKeyValue: String by lazy {
        getByPath(itemKey).stringValue().orEmpty()
    }

    fun getItemType(): Int {
        return itemTypeHash
    }

    fun getItemKey(): String {
        return itemKeyValue
    }
}
