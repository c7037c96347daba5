/*
 * Bundles a search's parameters, its route map and the chosen result item, and rebuilds all three
 * from one nested map.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

class SearchResult(
    var searchParams: SearchParam,
    var routeParams: Map<out Any, Any>,
    var resultItem: SearchResultItem
) {
    companion object {
        /**
         * A sub-map that is absent or not a Map becomes an empty map, so the nested fromMap calls
         * fill defaults instead of failing.
         */
        fun fromMap(map: Map<*, *>): SearchResult {
            val searchResult = map["searchResult"] as? Map<out Any, Any> ?: mapOf<Any, Any>()
            val routeParams = map["routeParams"] as? Map<out Any, Any> ?: mapOf<Any, Any>()
            val searchParam = map["searchParams"] as? Map<out Any, Any> ?: mapOf<Any, Any>()
            return SearchResult(
                SearchParam.fromMap(searchParam),
                routeParams,
                SearchResultItem.fromMap(searchResult)
            )
        }
    }
}
