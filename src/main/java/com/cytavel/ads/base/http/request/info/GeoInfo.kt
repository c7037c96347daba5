package com.cytavel.ads.base.http.request.info

/** Where the user is: area (ad) and city codes, latitude and longitude. */
open class GeoInfo {
    var ad: String? = null
    var city: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
}
