/*
 * Request body for aliCheck and aliCheck1, carrying a code and a source, both null by default.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.certificate.aliCheck")
class AutonymAlipayAction(val code: String? = null, val source: String? = null) : BaseRequest2()
