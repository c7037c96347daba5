/*
 * Bundles the POI results of a search with an optional suggestion.
 */
package com.cytavel.map.model.poi

class PoiSearchData {
    var suggestion: SuggestionData? = null
    var pois: List<PoiData> = mutableListOf()
}
