package com.cytavel.vehicle.ui.widget

/** Told which common address of an HMUICommonAddressListView was tapped. */
interface CommonItemClickListener {
    fun onClickItem(data: HMUICommonAddressDataModel)
}
