/*
 * Request body for autonymRename; name defaults to an empty string rather than null.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.certificate.rename")
class AutonymRenameAction(val name: String? = "") : BaseRequest2()
