/*
 * Request body for sysCheck; it has the same name, card id and source as AutonymAction but no
 * againApproveFlag.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.certificate.sysCheckV2")
class NewAutonymAction(val name: String? = null, val cardId: String? = null, val source: String? = null) : BaseRequest2()
