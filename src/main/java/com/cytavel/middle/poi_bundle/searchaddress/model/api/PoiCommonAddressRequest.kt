package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue

/** The user's common addresses: home, company and the collected ones. */
@ActionValue("hitch.common.addressList")
class PoiCommonAddressRequest : PoiApiModel()
