/*
 * Rebuilds a search outcome from a map holding "searchResult", "routeParams" and "searchParams"
 * entries. Any entry that is missing or not a map becomes an empty map, so SearchParam.fromMap
 * fills in its fallback values.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model

class SearchResult(var searchParams: SearchParam, var routeParams: Map<out Any, Any>, var resultItem: SearchResultItem) {

    companion object {
        fun fromMap(map: Map<*, *>): SearchResult {
            val searchResultMap = map.get("searchResult") as? Map<Any, Any> ?: mapOf()
            val routeParamsMap = map.get("routeParams") as? Map<Any, Any> ?: mapOf()
            val searchParamsMap = map.get("searchParams") as? Map<Any, Any> ?: mapOf()
            return SearchResult(SearchParam.fromMap(searchParamsMap), routeParamsMap, SearchResultItem.fromMap(searchResultMap))
        }
    }

}
