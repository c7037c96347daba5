/*
 * Pairs a suggested keyword string with a list of city strings.
 */
package com.cytavel.map.model.poi

class SuggestionData {
    var keywords: String = ""
    var cities: MutableList<String> = mutableListOf()
}
