/*
 * Request tagged with the "user.auth.save" action. Platform and coordinates come in as nullable
 * strings, and redirectUrl starts null and is set separately.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.auth.save")
class UserThirdAuthSaveRequest constructor(platform: String?, longitude: String?, latitude: String?) : BaseAction() {
    var platform: String? = platform
    var longitude: String? = longitude
    var latitude: String? = latitude
    var redirectUrl: String?=null
}
