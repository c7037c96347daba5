package com.cytavel.middle.poi_bundle.searchaddress.model

/** A chosen destination as the search history (hitch.common.setHistoryDestination) keeps it. */
class HistoryDestinationInfo {
    var address: String? = ""
    var city: String? = ""
    var distance: Int? = 0
    var uid: String? = ""
    var citycode: String? = ""
    var adcode: String? = ""
    var type: String? = ""
    var name: String? = ""
    var location: HistoryDestinationLocation? = HistoryDestinationLocation()
}
