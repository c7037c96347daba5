/*
 * Request sent under the action key user.auth.account.authInfo, carrying a nullable scope whose
 * default is "sfc".
 */
package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.auth.account.authInfo")
class AutonymAuthAction(val scope: String? = "sfc"): BaseRequest2()
