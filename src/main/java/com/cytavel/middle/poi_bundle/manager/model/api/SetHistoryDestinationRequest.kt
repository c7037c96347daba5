package com.cytavel.middle.poi_bundle.manager.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue

/** Saves chosen destinations to the search history; data is their JSON list. */
@ActionValue("hitch.common.setHistoryDestination")
class SetHistoryDestinationRequest : PoiApiModel() {
    var scene: Int = 0
    var roleType: Int = 0
    var data: String? = null
    var businessType: String? = null
}
