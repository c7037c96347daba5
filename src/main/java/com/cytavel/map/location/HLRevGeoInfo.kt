/*
 * Reverse-geocoding result whose coordinates default to NaN and whose text fields default to empty
 * strings, so a value left unset is never mistaken for a fix at 0.0.
 */
package com.cytavel.map.location

data class HLRevGeoInfo(
    val latitude: Double = Double.NaN,
    val longitude: Double = Double.NaN,
    val country: String = "",
    val address: String = "",
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val cityCode: String = "",
    val adCode: String = "",
    val poiName: String = "",
    val street: String = "",
    val streetNum: String = "",
    val aoiName: String = "",
    val description: String = "",
)
