package com.cytavel.middle.poi_bundle.searchaddress.model

class HistoryDestinationLocation {
    var longitude: Double? = 0.0
    var latitude: Double? = 0.0
}
