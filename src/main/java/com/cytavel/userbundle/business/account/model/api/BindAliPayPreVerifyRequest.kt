/*
 * Request body for the Alipay pre-verify action, with a user guid, the account to bind and a name.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "com.alphapay.withdraw.bindingAliPay.preVerify")
data class BindAliPayPreVerifyRequest(var guid: String? = "", var bindingAccount: String = "",
                          var name: String? = ""):BaseRequest2()
