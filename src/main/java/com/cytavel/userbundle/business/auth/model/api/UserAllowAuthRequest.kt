/*
 * Request for the user.authorize.authorization action; userAllowAuth sets its secretId and
 * accessLevel after construction, and both default to empty strings.
 */
package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.authorize.authorization")
class UserAllowAuthRequest(var secretId: String? = "",
                           var accessLevel: String? = "") : BaseAction() {

}
