/*
 * Looks up a user by personal id plus a validation id; both fields are non-null and default to
 * empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.getUserDesensitizationByPersonalId")
class UserDesensitizationAction(
    var personalId: String = "",
    var validateId: String = "",
): BaseRequest2()
