/*
 * Request for "user.account.bindMobileForOffLine" with the new mobile, its verification code, the
 * encrypted account id and a continue-bind flag, all defaulting to null.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.bindMobileForOffLine")
class BindMobileForOffLineAction(
        //新号码
        var mobile: String? = null,
        //验证码
        val code: String? = null,
        //当前账号encrypt
        val encryptUid: String? = null,
        var continueBindMobile: Boolean? = null)
    : BaseRequest2() {

}
