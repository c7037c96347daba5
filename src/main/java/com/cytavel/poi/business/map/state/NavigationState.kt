/*
 * Holds the city name and hint texts for the navigation bar, all empty by default.
 */
package com.cytavel.poi.business.map.state

data class NavigationState(
    val displayCityName: String = "",
    val cityNameHint: String = "",
    val poiAddressHint: String = "",
) {
    override fun toString(): String =
        "HLPHPOIMapSelectNavigationState(displayCityName=$displayCityName, cityNameHint=$cityNameHint, " +
            "poiAddressHint=$poiAddressHint)"
}
