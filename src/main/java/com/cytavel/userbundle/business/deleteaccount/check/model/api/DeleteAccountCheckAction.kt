/*
 * Defines a request holding a mobile number and a code, tagged with the account delete-check
 * action value.
 */
package com.cytavel.userbundle.business.deleteaccount.check.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Both fields default to null, so the request can be built without either being set.
 */
@ActionValue(value = "user.account.deleteCheck")
class DeleteAccountCheckAction(
    var mobile: String?=null,
    val code: String?=null
) : BaseRequest2() {
}
