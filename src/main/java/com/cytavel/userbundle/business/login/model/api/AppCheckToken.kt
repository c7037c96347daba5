/*
 * Request for the "user.auth.appCheckToken" action, carrying a check token, city code and check
 * serial.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.auth.appCheckToken")
class AppCheckToken(
    var checkToken: String?,
    var cityCode: String?,
    var checkSn: String?
) : BaseRequest2() {
    /**
     * Starts as an empty string rather than null, and can only be set after construction because
     * it is not a constructor parameter.
     */
    var ssid: String? = ""
}
