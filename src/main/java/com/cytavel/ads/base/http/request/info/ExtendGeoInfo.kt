package com.cytavel.ads.base.http.request.info

/** A place the caller names for an ad request instead of the user's own. */
class ExtendGeoInfo(cityCode: String?, adCode: String?) : GeoInfo() {
    init {
        city = cityCode
        ad = adCode
    }
}
