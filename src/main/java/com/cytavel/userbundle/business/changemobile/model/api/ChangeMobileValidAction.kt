/*
 * Request for "user.account.checkModifyMobile" carrying only the current mobile number, which may
 * be null.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.checkModifyMobile")
class ChangeMobileValidAction(
        //当前手机号
        var mobile: String? = null)
    : BaseRequest2()
