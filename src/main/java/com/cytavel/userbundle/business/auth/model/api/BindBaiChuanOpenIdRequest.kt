/*
 * Request for the user.account.bindBaichuanOpenId action, carrying an openId that defaults to an
 * empty string.
 */
package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.account.bindBaichuanOpenId")
class BindBaiChuanOpenIdRequest(var openId:String? ="") : BaseAction()
