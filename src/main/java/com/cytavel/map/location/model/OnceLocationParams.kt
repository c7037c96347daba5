/*
 * Mutable holder of options for a single location request; each field stays null or false until a
 * caller sets it.
 */
package com.cytavel.map.location.model

import com.cytavel.map.location.service.config.LocationSDKConfig

class OnceLocationParams {

    var business: Int? = null

    var businessIdentify: String? = null

    var locationSdkType: LocationSDKConfig? = null

    var needAddress: Boolean = false

}
