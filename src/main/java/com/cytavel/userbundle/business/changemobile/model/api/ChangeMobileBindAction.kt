package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.bindMobile")
class ChangeMobileBindAction(
        //新号码
        var mobile: String? = null,
        //验证码
        val code: String? = null)
    : BaseRequest2() {
    //认证token
    @JvmField
    var authToken: String? = null
    /**
     * Both location fields are read once at construction: cityCode takes the city code, and
     * adCode the area code.
     */
    var cityCode : String? = LocationManager2.getInstance().cityCode
    var adCode: String? = LocationManager2.getInstance().adCode

}
