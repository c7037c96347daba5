/*
 * Request body carrying a mobile number, a number to rebind and a verification code under the
 * action value shown.
 */
package com.cytavel.userbundle.business.confirmphone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.nobingding.noNeedReBding")
class ConfirmOldMobileBindAction(
    var mobile: String? = null,
    val needReBdingMobile: String? = null,
    val code: String? = null,
) : BaseRequest2()
