package com.cytavel.vehicleplatform.view.dialog.auth

/**
 * A row of the order auth dialog that shows an [ItemViewData].
 */
interface IItemView {
    fun setData(itemData: ItemViewData)
}
