/*
 * Looks up the LocalCityInfo service through Router again on every read of the property.
 */
package com.cytavel.mapcommon.map

import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityInfo

val PlatformMapFragment.platformCityInfo: LocalCityInfo?
    get() = Router.getService(LocalCityInfo::class.java)
