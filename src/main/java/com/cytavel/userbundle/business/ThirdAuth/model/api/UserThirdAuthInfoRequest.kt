/*
 * Request tagged with the "user.auth.info" action. Platform and coordinates come in as nullable
 * strings, and redirectUrl starts null and is set separately.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "user.auth.info")
class UserThirdAuthInfoRequest constructor(platform: String?, longitude: String?, latitude: String?) : BaseAction() {
    var redirectUrl: String? = null
    var platform: String? = platform
    var longitude: String? = longitude
    var latitude: String? = latitude
}
