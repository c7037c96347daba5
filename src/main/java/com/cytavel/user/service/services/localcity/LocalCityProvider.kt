package com.cytavel.user.service.services.localcity

import android.content.Context
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

interface LocalCityProvider {
    /**
     * Result is non-null; use isLocationSuccess to know whether coordinates exist.
     */
    fun getLocalCityInfo(context: Context): LocalCityInfo
}
