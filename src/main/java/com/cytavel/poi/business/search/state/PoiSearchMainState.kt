/*
 * Immutable UI state for the POI search main screen, implementing UIState, with every field
 * defaulted so a no-argument instance gives the starting values.
 */
package com.cytavel.poi.business.search.state

import com.cytavel.mvi.core.UIState

data class PoiSearchMainState(
    val displayPageType: Int = 1,
    val displayCityName: String = "",
    val cityNameHint: String = "",
    val cityClickMarkVisible: Boolean = false,
    val poiSearchAble: Boolean = true,
    val poiSearchText: String = "",
    val poiSearchHint: String = "",
    val mapSelectVisible: Boolean = true
) : UIState {

    /**
     * Replaces the generated data class toString with one that prints a different class-name
     * prefix, listing all eight fields in declaration order.
     */
    override fun toString(): String =
        "HLPHPOISearchMainUIState(displayPageType=$displayPageType, displayCityName=$displayCityName, " +
            "cityNameHint=$cityNameHint, cityClickMarkVisible=$cityClickMarkVisible, poiSearchAble=$poiSearchAble, " +
            "poiSearchText=$poiSearchText, poiSearchHint=$poiSearchHint, mapSelectVisible=$mapSelectVisible)"

    companion object
}
