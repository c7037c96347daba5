/*
 * This is the request body for the authentication info check, with no extra fields.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.user.auth.info")
class CheckAuthenticationAction : BaseRequest2()
