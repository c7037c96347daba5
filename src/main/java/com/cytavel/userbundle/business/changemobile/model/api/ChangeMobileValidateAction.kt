/*
 * Request for "user.account.validateMobile" carrying only the current mobile number, null when not
 * given.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.validateMobile")
class ChangeMobileValidateAction(
        //当前手机号
        var mobile: String? = null)
    : BaseRequest2()
