/*
 * Request body for getDriverTab, tagged with its action name; both codes default to
 * LocationManager2 values read when the request is built.
 */
package com.cytavel.atlas.business.portal.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("driver.bottom.gray")
class DriverTabAbRequest(
    val adCode: String? = LocationManager2.getInstance().adCode,
    val cityCode: String? = LocationManager2.getInstance().cityCode
) : BaseRequest2() {}
