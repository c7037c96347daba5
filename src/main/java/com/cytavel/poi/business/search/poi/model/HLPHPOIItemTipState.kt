/*
 * A type-2 tip list item with optional logo and text; both colors default to hex strings.
 */
package com.cytavel.poi.business.search.poi.model

data class HLPHPOIItemTipState(
    val logo: String? = null,
    val text: String? = null,
    val textColor: String = "#e68a00",
    val backgroundColor: String = "#fff7e6",
) : IHLPHPOIAddressListItemBaseState {
    override fun getItemType(): Int = 2
}
