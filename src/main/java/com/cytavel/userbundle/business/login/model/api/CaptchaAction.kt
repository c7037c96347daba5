/*
 * Request for the "user.account.sendCodeV2" action, where capText, mobile and scene all default to
 * null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.sendCodeV2")
class CaptchaAction(
        var capText: String? = null,
        var mobile: String? = null,
        var scene: String? = null
) : BaseRequest2() {
    /**
     * Read from LocationManager2 once, when the instance is built, so a request kept after the
     * user moves still holds the old city and area codes.
     */
    var cityCode: String? = LocationManager2.getInstance().cityCode
    var adCode: String? = LocationManager2.getInstance().adCode
}
