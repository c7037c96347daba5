/*
 * Holds the outcome of an address search as a Serializable object and rebuilds it from a loosely
 * typed map. fromMap reads each value under a fixed key and falls back to a default when the value
 * is missing or has another type. It hands the nested search item and area maps to their own
 * fromMap factories.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import java.io.Serializable

class SearchResultParams: Serializable {

    var isMapSelect: Int = 0

    var businessType: String = "0"

    var searchResult: SearchResultItem? = null
    var action: Int = ActionType.SEARCH_FINISH.type
    var areaResult: AreaInfo? = null

    companion object{

        private const val keyActionType = "action"
        private const val keyIsMapSelect = "isMapSelect"
        private const val keySearchResult = "searchResult"
        private const val keyBusinessType = "businessType"
        private const val keyAreaResult = "areaResult"


        fun fromMap(searchParams: Map<*, *>): SearchResultParams{
            // A missing or non-Int action becomes -1, not the SEARCH_FINISH value the field starts
            // with.
            val action = searchParams[keyActionType] as? Int ?: -1
            val isMapSelect = searchParams[keyIsMapSelect] as? Int ?: 0
            val searchResult = searchParams[keySearchResult] as? Map<out Any, Any> ?: emptyMap()
            // A missing area stays null, so areaResult keeps null. The search item is always
            // built, from an empty map if needed.
            val areaResult = searchParams[keyAreaResult] as? Map<*, *> ?: null
            val business = searchParams[keyBusinessType] as? String ?: "0"
            return SearchResultParams().apply {
                this.action = action
                this.isMapSelect = isMapSelect
                this.searchResult = SearchResultItem.fromMap(searchResult)
                this@apply.businessType = business
                areaResult?.let {
                    this@apply.areaResult = AreaInfo.fromMap(it)
                }
            }
        }

    }
}
