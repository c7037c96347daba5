/*
 * Request object that sends a mobile number and a code under the action name
 * user.validate.mobileCode.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.validate.mobileCode")
class CheckPhoneCodeAction(
    var mobile: String? = null,
    val code: String? = null
) : BaseRequest2()
