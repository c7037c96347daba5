/*
 * Declares a request with no fields whose action value is user.certificate.canRename.
 */
package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.canRename")
class AutonymCanRenameAction : BaseRequest2()
