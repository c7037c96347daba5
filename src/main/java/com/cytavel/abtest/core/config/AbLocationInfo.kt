package com.cytavel.abtest.core.config

/** The device's location for location-bound experiments; the app supplies it. */
interface AbLocationInfo {
    fun getDistrict(): String?
    fun getStreet(): String?
    fun getLatitude(): Double?
    fun getLongitude(): Double?
}
