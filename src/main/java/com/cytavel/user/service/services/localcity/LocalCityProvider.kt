package com.cytavel.user.service.services.localcity

import android.content.Context
import android.os.Bundle
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

interface LocalCityProvider {
    /**
     * Result is non-null; use isLocationSuccess to know whether coordinates exist.
     */
    fun getLocalCityInfo(context: Context): LocalCityInfo

    /** Keeps [localCity] as the chosen city and tells the app, with [extra] in the broadcast. */
    fun saveLocalCity(context: Context, localCity: LocalCityInfo, extra: Bundle?)

    /** Keeps the city given as a map of its fields (cityCode, adCode, cityName, ...). */
    fun saveLocalCityInfo(context: Context, localCity: Map<*, *>)
}
