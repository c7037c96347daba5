package com.cytavel.abtest.core.config

/** The device's location for location-bound experiments; the app supplies it. */
interface AbLocationInfo {
    fun getDistrict(): String?
    fun getStreet(): String?
    fun getLatitude(): Double?
    fun getLongitude(): Double?

    /** The area codes the server splits by; none unless the app knows them. */
    val adCode: String?
        get() = null
    val cityCode: String?
        get() = null
    val lat: Float?
        get() = getLatitude()?.toFloat()
    val lng: Float?
        get() = getLongitude()?.toFloat()
}
