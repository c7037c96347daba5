/*
 * Keywords text plus a mutable city list; each instance gets its own fresh empty list.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class SuggestionData(
    var keywords: String = "",
    var cities: MutableList<String> = mutableListOf()
)
