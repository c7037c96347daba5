package com.cytavel.middle.poi_bundle.event

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import java.io.Serializable

/**
 * An address search's result with the parameter its caller handed the search page (returned to
 * the caller and posted on EventBus).
 */
class PoiResultEvent : Serializable {
    var serializableParam: Any? = null
    var searchResult: SearchResultItem? = null
}
