/*
 * Search call tied to an action name by its annotation, carrying two argument objects and a method
 * name.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.poi.search")
@JsonIgnoreProperties(ignoreUnknown = true)
class PoiSearchRequest : PoiApiModel() {
    companion object {
        const val POI_SEARCH_METHOD = "poiSearch"
    }

    var arg0: PoiArg0? = null
    var arg1: PoiArg1? = null
    /**
     * Nothing here assigns this, so it stays null until a caller sets it, for example to
     * POI_SEARCH_METHOD.
     */
    var method: String? = null
}
