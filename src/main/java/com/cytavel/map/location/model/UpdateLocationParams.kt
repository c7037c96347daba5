/*
 * Holds the same options as OnceLocationParams, plus interval, which is 1000 unless a caller sets
 * it.
 */
package com.cytavel.map.location.model

import com.cytavel.map.location.service.config.LocationSDKConfig

class UpdateLocationParams {

    var business: Int? = null

    var businessIdentify: String? = null

    var locationSdkType: LocationSDKConfig? = null

    var needAddress: Boolean = false

    var interval: Long = 1000

}
