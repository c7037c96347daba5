package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/** Updates an address of the user's search history; [data] is a JSON list of HLPHPOIHistoryAddressInfo. */
@ActionValue("hitch.common.updateUserHistoryAddress")
class HLPHPOIUpdateUserHistoryAddressRequest : HLPHPOIApiModel() {
    var scene: Int = 0
    var roleType: Int = 0
    var data: String? = null
    var businessType: String? = null
}
