package com.cytavel.advertbundle.interact.advert

/** Hears an advert's SDK response (carried as an AdvertMarker). */
internal interface AdvertCallback {
    fun onResponse(marker: AdvertMarker)
}
