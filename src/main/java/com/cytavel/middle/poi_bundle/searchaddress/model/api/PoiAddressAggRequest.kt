package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.networking.http.core.ActionValue

/** Uploads the kept addresses of the listed types ("1" home, "2" company, "3" collected). */
@ActionValue("hitch.common.addressAgg")
class PoiAddressAggRequest : PoiApiModel() {
    var addressTypeList: List<String>? = null
    var homeAddress: PoiCommonAddressInfo? = null
    var companyAddress: PoiCommonAddressInfo? = null
    var collectionAddress: List<PoiCommonAddressInfo>? = null
}
