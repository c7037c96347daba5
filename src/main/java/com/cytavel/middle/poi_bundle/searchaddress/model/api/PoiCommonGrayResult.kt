package com.cytavel.middle.poi_bundle.searchaddress.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/** The cloud-sync switch: whether the addresses are uploaded, and whether the switch is offered. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PoiCommonGrayResult {
    @field:JsonProperty("isUploadAddress")
    var isUploadAddress: Boolean? = null
    var showSynchronize: Boolean? = null
}
