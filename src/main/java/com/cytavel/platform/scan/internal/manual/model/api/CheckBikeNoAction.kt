/*
 * Request for bike info by bike number, tagged with the current city and ad codes.
 */
package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.ride.bikeInfo")
internal class CheckBikeNoAction(var bikeNo: String? = null) : BaseRequest2() {
    /**
     * Read once at construction.
     */
    val cityCode = LocationManager2.getInstance().cityCode
    val adCode = LocationManager2.getInstance().adCode
}
