/*
 * Wraps a SearchParam and free-form route parameters into one map under "searchParams" and
 * "routeParams", the same keys SearchResult.fromMap reads back.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model

class SearchConfig(var searchParams: SearchParam, var routeParams: Map<String, Any>) {

    fun toMap(): Map<String, Any> {
        return mapOf(
                keySearchParam to searchParams.toMap(),
                keyRouteParam to routeParams
        )
    }

    companion object {
        const val keySearchParam = "searchParams"
        const val keyRouteParam = "routeParams"
    }

}
