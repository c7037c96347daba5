/*
 * Third party auth login request; accessCode has no constructor parameter, so it can only be
 * assigned after construction.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.userbundle.ubt.UserLoginUbt

@ActionValue("user.auth.thirdAuthLogin")
class ThirdAuthLoginAction: BaseRequest2() {

    /**授权码*/
    var accessCode: String? = ""

    /**城市ID*/
    var cityCode: String? = LocationManager2.getInstance().cityCode

    /**
     * Like cityCode, this is captured when the instance is created, and later changes are not
     * seen.
     */
    var loginGuid: String? = UserLoginUbt.loginGuid

}
