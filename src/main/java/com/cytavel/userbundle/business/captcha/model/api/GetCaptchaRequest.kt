/*
 * This is the request body for sending a verification code to a mobile number, with captcha text,
 * scene and location codes.
 */
package com.cytavel.userbundle.business.captcha.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.sendCodeV2")
data class GetCaptchaRequest(var capText: String = "",
                             var mobile: String = "",
                             var scene: String = ""  //场景
) : BaseRequest2() {
    /**
     * These are declared in the body, not the constructor, so the data class's equals, hashCode
     * and toString ignore them.
     */
    var cityCode: String = LocationManager2.getInstance().cityCode
    var adCode: String = LocationManager2.getInstance().adCode
}
