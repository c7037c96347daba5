/*
 * Request for "user.account.newCancelRebindNotice" with the new mobile, verification code,
 * encrypted account id and a needRebindMobile string, each defaulting to null.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.newCancelRebindNotice")
class NewCancelRebindNoticeAction(
        //新手机号
        var mobile: String? = null,
        //验证码
        val code: String? = null,
        //当前账号encrypt
        val encryptUid: String? = null,
        val needRebindMobile: String? = null)
    : BaseRequest2() {
}
