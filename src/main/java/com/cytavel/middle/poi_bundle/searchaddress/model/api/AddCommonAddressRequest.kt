package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.networking.http.core.ActionValue

/** Saves a common address: type 1 home, 2 company, 4 a collected one. */
@ActionValue("hitch.common.addAddress")
class AddCommonAddressRequest : PoiApiModel() {
    var addressType: Int = 0
    var address: PoiCommonAddressInfo? = null
}
