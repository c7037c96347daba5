/*
 * Request for the "user.account.authInfo" action that declares no fields beyond what BaseRequest2
 * provides.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.authInfo")
class AuthAction: BaseRequest2()
