package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/** Saves a chosen destination to the user's search history; [data] is a JSON list of HLPHPOIHistoryAddressInfo. */
@ActionValue("hitch.common.setHistoryDestination")
class HLPHPOISetHistoryDestinationRequest : HLPHPOIApiModel() {
    var scene: Int = 0
    var roleType: Int = 0
    var data: String? = null
    var businessType: String? = null
}
