/*
 * Declares a request for action user.account.setCertificateType; the presenter passes the chosen
 * type code as certificateType.
 */
package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.setCertificateType")
class AutonymSetCertificateAction(var certificateType: Int? = null) : BaseRequest2()
