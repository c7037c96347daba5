/*
 * Request body for oldSysCheck: name, card id and source, plus a mutable againApproveFlag that
 * defaults to false.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.certificate.sysCheck")
class AutonymAction(val name: String? = null, val cardId: String? = null, val source: String? = null, var againApproveFlag: Boolean = false) : BaseRequest2()
