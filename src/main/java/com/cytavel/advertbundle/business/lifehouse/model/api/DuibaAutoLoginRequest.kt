/*
 * Request for the user.point.autoLogin action, carrying a redirect target and redirect type.
 */
package com.cytavel.advertbundle.business.lifehouse.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.point.autoLogin")
class DuibaAutoLoginRequest(
    var dbredirect:String? = null,
    var redirectType:Int = 0
): BaseRequest2() {

    /**
     * Both location codes are read once, at construction; later location changes don't update
     * them.
     */
    val cityCode: String? = LocationManager2.getInstance().cityCode
    val adCode: String? = LocationManager2.getInstance().adCode
}
