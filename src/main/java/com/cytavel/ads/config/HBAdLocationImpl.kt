package com.cytavel.ads.config

/** The app's last known place, which ad requests carry. */
interface HBAdLocationImpl {
    fun getLat(): Double

    fun getLng(): Double

    fun getCityCode(): String?

    fun getAdCode(): String?
}
