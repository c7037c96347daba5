/*
 * Pairs an optional suggestion with the place list, which starts empty rather than null.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class PoiSearchData(var suggestion: SuggestionData? = null,
                         var pois: MutableList<PoiData> = mutableListOf())
