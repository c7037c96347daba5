package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonProperty

/** The addresses' cloud-sync switch: requestType 1 reads it, 2 sets it. */
@ActionValue("hitch.biz.addressSynchronize")
class PoiCommonGrayRequest : PoiApiModel() {
    var requestType: Int = 1

    @get:JsonProperty("isUploadAddress")
    var uploadAddress: Boolean = false
}
