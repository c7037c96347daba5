/*
 * Request body for bindAlipayAuthId: code and _uuid default to null, and thirdPowerCode defaults
 * to "1".
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.account.thirdPowerRecord")
class BindAliPayIdAction(val code: String? = null, val _uuid: String? = null, val thirdPowerCode: String = "1") : BaseRequest2()
