package com.cytavel.map.model.poi

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The gateway's answer to hello.lbs.poi.search and hello.lbs.poi.smart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PoiSearchEntity {
    var status: Int = 0
    var infoCode: String = ""
    var info: String = ""
    var data: PoiSearchData? = null
}
