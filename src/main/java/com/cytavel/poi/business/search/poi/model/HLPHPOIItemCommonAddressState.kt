/*
 * A type-1 list item carrying an optional list of common-address display models.
 */
package com.cytavel.poi.business.search.poi.model

data class HLPHPOIItemCommonAddressState(
    val data: List<HLPHPOICommonAddressDisplayItemModel>? = null
) : IHLPHPOIAddressListItemBaseState {
    override fun getItemType(): Int = 1
}
