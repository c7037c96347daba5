package com.cytavel.middle.poi_bundle.searchaddress.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The user's common addresses (hitch.common.addressList): home, company and the collected ones. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PoiCommonAddressResponse {
    var homeAddress: PoiCommonAddressInfo? = null
    var companyAddress: PoiCommonAddressInfo? = null
    var collectedAddressList: List<PoiCommonAddressInfo>? = null
}
