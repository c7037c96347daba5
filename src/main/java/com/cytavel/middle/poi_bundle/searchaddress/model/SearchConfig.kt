/*
 * Bundles search parameters with two loose maps and flattens them into one map keyed by the
 * companion constants.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

class SearchConfig(var searchParams: SearchParam,
                   var ubtParams: Map<String, String>,
                   var routeParams: Map<String, Any>) {

    companion object{
        const val keySearchParam = "searchParams"
        const val keyUbtParam = "ubtParams"
        const val keyRouteParam = "routeParams"
    }

    /**
     * Only searchParams is converted through its own toMap. The two maps go in as they are.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            keySearchParam to searchParams.toMap(),
            keyUbtParam to ubtParams,
            keyRouteParam to routeParams
        )
    }
}
